/*
 * Tree-table model for model-to-library update changes. The tree structure comes from
 * DefaultTreeModel, while each column value is read from the UMCDataEntry held by a
 * DialogUpdateModelChanges.UMCTreeNode. Column 0 shows the component, columns 1 and 2 the
 * component and library timestamps, and column 3 a message looked up from the entry's status. Cell
 * values come only from the tree nodes; dataList is a separate collection that callers fill and
 * read back through getData.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.components.dialogs.DialogUpdateModelChanges;
import com.welreria.ecable.components.swing.treetable.TreeTableModel;
import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.swing.components.renderers.table.TableCellRendererDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

@SuppressWarnings( "serial" )
public class UpdateModelChangesTableModule extends DefaultTreeModel implements TreeTableModel
    {
    private List< UMCDataEntry > dataList = new ArrayList< UMCDataEntry >();

    // Message definition
    // 0, 1 = no message
    // 2 = Timestamp mismatch, model will synchronize with library
    // 3 = Missing library component
    // 4 = Error matching model with library, will perform untype

    private String[] messages = new String[] { "", "", "Timestamp mismatch, model will synchronize with library.",
            "Missing library component.", "Error matching model with library, will perform untype." };

    //@formatter:off
    // 0 = Object, component or tree node
    // 1 = Date, component timestamp
    // 2 = Date, library timestamp
    // 3 = String, synchronization status
    private final String[] columnNames = new String[] { "Component",
                                                        "Component timestamp",
                                                        "Library timestamp",
                                                        "Message" };

    /**
     * Columns 1 and 2 declare Date, and the entries supply SelectableDate objects typed as Date,
     * or null.
     */
    private final Class[] columnClass = new Class[] { Object.class, Date.class, Date.class, String.class };
    //@formatter:on


    public UpdateModelChangesTableModule( TreeNode node )
        {
        super( node );
        }


    public void setData( List< UMCDataEntry > list )
        {
        // A null list leaves the current list in place, because the new empty list is assigned
        // only to the local parameter.
        if( list == null )
            {
            list = new ArrayList< UMCDataEntry >();

            return;
            }

        // The caller's list itself is kept, so addData later appends to that same list.
        dataList = list;
        }


    public void addData( UMCDataEntry umc )
        {
        if( umc == null )
            return;

        dataList.add( umc );
        }


    public List< UMCDataEntry > getData()
        {
        return dataList;
        }


    @Override
    public int getColumnCount()
        {
        return columnNames.length;
        }


    @Override
    public String getColumnName( int column )
        {
        return columnNames[column];
        }


    @Override
    public Class< ? > getColumnClass( int column )
        {
        return columnClass[column];
        }


    @Override
    public boolean isCellEditable( Object node, int column )
        {
        // Every cell is read-only, so setValueAt below is never reached through editing.
        return false;
        }


    @Override
    public Object getValueAt( Object node, int column )
        {
        // Only UMCTreeNode rows carry an entry. Any other node shows itself in column 0 and null
        // in the other columns.
        if( node instanceof DialogUpdateModelChanges.UMCTreeNode )
            {
            DialogUpdateModelChanges.UMCTreeNode tnd = (DialogUpdateModelChanges.UMCTreeNode) node;

            UMCDataEntry ent = tnd.getUserObject().getEntry();

            switch( column )
                {
                case 0:
                    return ent.getData();

                case 1:
                    return ent.getOriginalDate();

                case 2:
                    return ent.getNewDate();

                case 3:
                    return getMessage( ent.getStatus() );
                }
            }
        else
            {
            switch( column )
                {
                case 0:
                    return node;
                }
            }

        return null;
        }


    /**
     * Codes out of range give an empty message instead of an exception. For example, -1 and 5 both
     * return an empty string, and 0 and 1 map to the empty first two entries.
     */
    private String getMessage( int nMessage )
        {
        if( nMessage < 0 )
            return "";

        if( nMessage >= messages.length )
            return "";
        else
            return messages[nMessage];
        }


    /**
     * Edits are ignored.
     */
    @Override
    public void setValueAt( Object value, Object node, int column )
        {

        }

    /**
     * Pairs a model component with its library counterpart, keeps the status code for the message
     * column, and holds the two modify timestamps as selectable dates.
     */
    public static class UMCDataEntry
        {
        private ECData data = null;

        private ECData newData = null;

        private Integer status = null;

        private TableCellRendererDate.SelectableDate originalDate = null;

        private TableCellRendererDate.SelectableDate newDate = null;


        public UMCDataEntry( ECData entry, ECData newEntry, Integer message )
            {
            data = entry;
            newData = newEntry;
            status = message;

            // If the component is missing, only the raw fields are set and both date columns
            // show empty.
            if( data == null )
                return;

            long lLastMod = data.getModifyTimestamp();
            long lLastModNew = 0;

            if( newData != null )
                {
                lLastModNew = newData.getModifyTimestamp();
                }

            // A zero timestamp gets no date object, so the matching column shows empty.
            if( lLastMod != 0 )
                {
                originalDate = new TableCellRendererDate.SelectableDate( lLastMod );
                }

            if( lLastModNew != 0 )
                {
                newDate = new TableCellRendererDate.SelectableDate( lLastModNew );
                }

            // Mark the more recent timestamp as selected
            if( lLastModNew == lLastMod )
                {

                }
            else if( lLastModNew > lLastMod )
                {
                // Example: a component time of 1000 and a library time of 2000 marks the library
                // date; equal times mark neither date.
                if( newDate != null )
                    newDate.setSelected( true );
                }
            else
                {
                // Reached when the component timestamp is larger, e.g. 3000 against 2000, or any
                // nonzero time against a library time of 0.
                if( originalDate != null )
                    originalDate.setSelected( true );
                }
            }


        public Date getOriginalDate()
            {
            // Typed as Date, but the object is the SelectableDate carrying the selected mark, or
            // null when no date was made.
            return originalDate;
            }


        public Date getNewDate()
            {
            return newDate;
            }


        public ECData getData()
            {
            return data;
            }


        public ECData getNewData()
            {
            return newData;
            }


        public Integer getStatus()
            {
            return status;
            }



        }

    }
