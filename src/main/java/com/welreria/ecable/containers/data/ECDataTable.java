/*
 * Extends a group with table layout data: an ordered list of column keys, a column width array and
 * a builder ID. fromXDO turns each stored column name into a key with StringToKey before the base
 * group data is read. toXDO writes the three values into an ECTable child. The updateData override
 * carries them into copies, so both copyData and getCopy include them. Tables take no label,
 * cannot be a type, may show many UIs and are kept out of the BOM.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.io.xdo.ECTableXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.StringToKey;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ECDataTable extends ECDataGroup
{
    private List<String> columnList = new ArrayList<>();
    /**
     * This starts as a single zero width, and setColSize never lets it become empty.
     */
    private double colSize[] = new double[1];

    /**
     * This is never null, since setBuilderID ignores null.
     */
    private String builderID = "";

    /**
     * Default constructor
     */
    public ECDataTable()
    {
        super(109);

        name = "<>";
        ID = name;

        getTree().setComparator(GlobalComparators.mtnComparator);
    }

    public ECDataTable(boolean libraryData)
    {
        super(109, libraryData);

        name = "<>";
        ID = name;

        getTree().setComparator(GlobalComparators.mtnComparator);
    }

    /**
     * set list of column IDs
     * @param columnList
     */
    public void setColumnList(List<String> columnList)
    {
        // The list is cleared before the copy, so the argument must not be this table's own list,
        // which would come back empty.
        this.columnList.clear();
        this.columnList.addAll(columnList);
    }

    public List<String> getColumnList()
    {
        return columnList;
    }

    public void setColSize(double[] size)
    {
        // A null or empty array is ignored, and the current widths are kept.
        if (size == null)
        {
            return;
        }

        if (size.length == 0)
        {
            return;
        }

        // The values are copied into a fresh array, so later changes to the caller's array do not
        // reach the table.
        colSize = new double[size.length];
        for (int i = 0; i < size.length; i ++)
        {
            colSize[i] = size[i];
        }
    }

    public double[] getColSize()
    {
        // The internal array itself is returned, so changes made by the caller alter the table's
        // widths.
        return colSize;
    }


    /**
     * set builder ID
     * @param ID
     */
    public void setBuilderID(String ID)
    {
        if (ID == null)
        {
            return;
        }

        builderID = ID;
    }


    /**
     * return builder ID
     */
    public String getBuilderID()
    {
        return builderID;
    }



    @Override
    public boolean canHaveLabel()
    {
        return false;
    }

    @Override
    public boolean canBeType()
    {
        return false;
    }

    @Override
    public boolean canHaveManyUIs()
    {
        return true;
    }

    @Override
    public void fromXDO(BaseXDO obj)
    {
        if (obj == null)
        {
            return;
        }

        BaseXDO localX = obj;

        ECTableXdo xdo = (ECTableXdo) localX.matchChildToString("ECTable");
        if (xdo != null)
        {
            // internal IDs
            List<String> rawList = xdo.getColumns();
            // Stored names are mapped one by one, so the column order stays as written in the XDO.
            List<String> ids = new ArrayList<>(rawList.size());
            for (String k : rawList)
            {
                ids.add(StringToKey.getKey(k));
            }

            setColumnList(ids);

            // column size
            setColSize(xdo.getColumnSize());

            // builder ID
            setBuilderID(xdo.getBuilderID());
        }

        // Table fields are set before the base group data is read.
        super.fromXDO(obj);
    }

    @Override
    public BaseXDO toXDO()
    {
        // create
        BaseXDO localX = super.toXDO();

        // data
        ECTableXdo xdo = new ECTableXdo();
        xdo.setColumns(columnList);

        xdo.setColumnSize(colSize);
        xdo.setBuilderID(builderID);

        // add all
        localX.add(xdo);

        // return
        return localX;
    }

    @Override
    public void updateData(ECData x, boolean name)
    {
        // Base data is copied first; table fields are copied only when the source is also a table.
        super.updateData(x, name);

        // extra data
        if (x instanceof ECDataTable)
        {
            ECDataTable dataTable = (ECDataTable) x;

            setColumnList(dataTable.getColumnList());
            setColSize(dataTable.getColSize());

            setBuilderID(dataTable.getBuilderID());
        }
    }

    @Override
    public void copyData(ECData x, boolean name)
    {
        // All copying goes through updateData, so copyData and updateData behave alike.
        updateData(x, name);
    }

    @Override
    public ECDataTable getCopy()
    {
        //create
        ECDataTable table = new ECDataTable();

        // register
        table.updateData(this);

        // return
        return table;
    }

    @Override
    public boolean isInBOMByDefault()
    {
        return false;
    }

    @Override
    public boolean isBomAvailable()
    {
        return false;
    }

    @Override
    public Icon getTreeIcon()
    {
        return ECResources.getInstance().TREE_TABLE;
    }
}
