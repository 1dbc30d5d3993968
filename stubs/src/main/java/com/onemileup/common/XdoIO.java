/* Stand-in for com.onemileup.common.XdoIO, an outside XML data library: the contract of objects
   that are stored as XML data objects. */
package com.onemileup.common;

import com.onemileup.common.xdo.BaseXDO;

public interface XdoIO {

    BaseXDO toXDO();

    void fromXDO(BaseXDO xdo);
}
