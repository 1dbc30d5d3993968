/*
 * Creates relation objects, either restored from a RelationXdo or built fresh, and picks the class
 * from a numeric type code. Fresh relations take sequential UIDs from a counter.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.containers.relations.RelationMate;
import com.welreria.ecable.containers.relations.RelationWire;
import com.welreria.ecable.containers.relations.SimpleRelation;
import com.welreria.ecable.io.xdo.RelationXdo;
import com.onemileup.common.xdo.BaseXDO;

public class RelationBuilder {

    private long uidCount = 0;

    public void setInitCount(long initCount) {
        uidCount = initCount;
    }

    public long getUidCount(){
        return uidCount;
    }

    /**
     * Uses post-increment, so it returns the current count and then advances it: with a count of 5
     * this returns 5 and the next call returns 6. getUidCount therefore reports the next UID to be
     * issued.
     */
    public long getNewUid(){
        return uidCount++;
    }

    /**
     * Restored relations keep whatever UID fromXDO gives them and do not touch the counter; a
     * non-RelationXdo or an unknown type code yields null.
     */
    public SimpleRelation buildDataFromXDO(BaseXDO xdo){
        SimpleRelation relation = null;

        if (xdo instanceof RelationXdo) {

            final int intValue = ((RelationXdo) xdo).getType();

            if (intValue == 1000){
                relation = new RelationWire();
            }else if (intValue == 1001){
                relation = new RelationMate();
            }

        }

        if (relation != null) {
            relation.fromXDO(xdo);
        }

        return relation;
    }

    public SimpleRelation buildNewRelationWithType(int type){
        SimpleRelation relation = null;

        if (type == 1000){
            relation = new RelationWire();
        }else if (type == 1001){
            relation = new RelationMate();
        }

        if (relation != null) {
            relation.setUID(getNewUid());
        }

        return relation;
    }

}
