/*
 * Hit box of 10 by 10 units centred on the connection point of an ECDataUI, recomputed whenever
 * transform receives data.
 */
package com.welreria.ecable.colliders;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.draw.overlay.DataCollider;

public class ECConductorDettachPoint extends DataCollider<ECDataUI> {

    public ECConductorDettachPoint(ECDataUI data){
        super(data);
    }

    @Override
    public void transform(ECDataUI data) {
        this.data = data;
        // Null data keeps the old bounds; a point at (100, 40) gives a box from (95, 35) to (105,
        // 45).
        if(data != null) {
            this.x = data.getConnectionPointX() - 5.0F;
            this.y = data.getConnectionPointY() - 5.0F;
            this.width = 10;
            this.height = 10;
        }
    }
}
