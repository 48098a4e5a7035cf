/*
 * Keeps a single Rank per customer and service pair by looking the pair up before each write. It
 * then either inserts a new row or updates the row it found.
 */
package com.bririlix.ap5.asushealthcare.daoImpl;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.Rank;
import com.bririlix.ap5.asushealthcare.RankDao;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;

import de.greenrobot.dao.query.QueryBuilder;

public class RankDaoImpl {

    private RankDao mRankDao;

    public RankDaoImpl(Context context) {
        mRankDao = DBHelper.getInstance(context).getRankDao();
    }

    public void InsertOrUpdateRankInfo(Rank rank) {
        Rank rankTemp = getRankInfoByService(rank.getCusId(), rank.getService());
        if (rankTemp == null) {
            mRankDao.insert(rank);
        } else {
            // Copying the stored id makes update overwrite the existing row rather than miss it.
            rank.setId(rankTemp.getId());
            mRankDao.update(rank);
        }
    }

    public Rank getRankInfoByService(String cusId, String service) {
        QueryBuilder<Rank> qb = mRankDao.queryBuilder();
        qb.where(qb.and(
                RankDao.Properties.CusId.eq(cusId),
                RankDao.Properties.Service.eq(service))
        );

        // unique returns null when no row matches and throws if several rows share the pair.
        return qb.unique();
    }

    public void clear() {
        mRankDao.deleteAll();
    }
}
