/*
 * Packs an event code into one int and unpacks it: the top byte (mask 0xFF000000) holds the
 * command type, bits 16–23 hold the sub-command and the low 16 bits hold the command. The builder
 * methods OR a command and a sub-command with TYPE_COMMAND_ECABLE, and the get methods mask the
 * same fields back out, so a value built here splits cleanly through getCommand, getSubCommand and
 * getCommandType. Sub-command numbers restart in every category, so a sub-command has meaning only
 * together with its command field, which is why printCommand resolves the command first. All
 * values are compile-time constants, so code that reads them takes their values when it is
 * compiled.
 */
package com.welreria.ecable.constants;

/**
 * The annotation only silences unused-member warnings and has no effect at run time.
 */
@SuppressWarnings("unused")
public class ECCommands {

    //command type = main command categories
    public static final int TYPE_COMMAND_ECABLE = 0x03000000;

    //command = second level
      //command types
   public static final int CMD_DC = 0x01;//data changes - affect persistent data - changes that are saved in ecp
   public static final int CMD_CC = 0x02;//control change - affect control elements
   public static final int CMD_EC = 0x08;//ECP events - EC level actions
   public static final int CMD_AC = 0x09;//data added
   public static final int CMD_MC = 0x0A;//move command
   public static final int CMD_ED = 0x0D;//editor data
   public static final int CMD_SS = 0x0F;//send substrate
   public static final int CMD_AM = 0x0B;//canvas actions
   public static final int CMD_MULTI = 0x0C;//multiple user editing
   /**
    * 0xA0 sits in the same low field as the categories, but printCommand only recognises it in its
    * fallback branch, after every category code has failed to match.
    */
   public static final int CMD_SHOW_DIALOG = 0xA0;

    //sub commands
      //DC
        public static final int DC_SUB_NEW_PROJECT = 0x10000;
        public static final int DC_SUB_OPEN_PROJECT =  0x20000;
        public static final int DC_SUB_SAVE = 0x30000;
        public static final int DC_SUB_SAVE_AS = 0x40000;
        public static final int DC_SUB_SAVE_ALL = 0x50000;
        public static final int DC_SUB_PRINT = 0x60000;
        /**
         * printCommand names only the DC values up to DC_SUB_PRINT and DC_EXIT; this one and the
         * others between them print with an empty sub-command name.
         */
        public static final int DC_UPDATE_MANE_MENU = 0x70000;
        public static final int DC_FIND_PROJECT = 0x80000;
        public static final int DC_SUB_NEW_LIBRARY = 0x90000;
        public static final int DC_DELETE_FROM_ZIP = 0xA0000;
        public static final int DC_ADD_TO_ZIP = 0xB0000;
        public static final int DC_REFRESH_OPEN_RECENT_MENU = 0xC0000;
        public static final int DC_EXIT = 0xE0000;


      //CC
        public static final int CC_SWITCH_TOOL = 0x10000;
        public static final int CC_OPEN_MODULE = 0x20000;
        public static final int CC_REQUEST_FOCUS = 0x30000;
        public static final int CC_REFRESH_PROJECT = 0x40000;
        public static final int CC_UNDO = 0x50000;
        public static final int CC_REDO = 0x60000;
        /**
         * printCommand stops naming CC sub-commands after CC_REDO, so this and all later CC values
         * appear only as hex.
         */
        public static final int CC_SHOW_TEXT_BOX_POPUP = 0x70000;
        public static final int CC_CLOSE_MODULE = 0x80000;
        public static final int CC_RENAME_MODULE = 0x90000;
        public static final int CC_SEARCH_EXPLORER = 0xA0000;
        public static final int CC_REFRESH_LIBRARY = 0xB0000;
        public static final int CC_CANCEL_CABLE_POINTER = 0xC0000;
        public static final int CC_RESTORE_DEFAULT_LAYOUT = 0xD0000;
        public static final int CC_UPDATE_TOOLBAR = 0xE0000;
        public static final int CC_SHOW_HELP = 0xF0000;

        /**
         * From here on the values use both hex digits of the sub-command byte; any value must stay
         * at or below 0xFF0000, because a value such as 0x1000000 would land in the type byte and
         * change what getCommandType reports.
         */
        public static final int CC_UPDATE_TEXT_TOOLBAR = 0x100000;
        public static final int CC_BOLD = 0x110000;
        public static final int CC_ITALIC = 0x120000;
        public static final int CC_UNDERLINE = 0x130000;
        public static final int CC_UPDATE_TOOLBAR_EDITOR = 0x140000;
        public static final int CC_PARSE_TO_TOOLS = 0x150000;
        public static final int CC_RENAME_TEMPLATE = 0x160000;
        public static final int CC_FIND_FROM_SEARCH = 0x170000;

        public static final int CC_CHANGE_DIAGRAM_SETTINGS = 0x180000;
        public static final int CC_CLOSE_SYMBOL_EDITOR = 0x190000;
        public static final int CC_REFRESH_ALL_MODULES = 0x1A0000;
        public static final int CC_SHOW_TEXT_BOX_TABLE_CELL_POPUP = 0x1B0000;
        public static final int CC_IMPORT_COMPONENTS_TO_HARNESS = 0x200000;
        public static final int CC_UNSELECT_ALL_COMPONENT_TOOL_BAR = 0x500000;

        public static final int CC_SHOW_EDITOR = 0x510000;
        public static final int CC_GET_MODULE = 0x700000;

      //EC
        public static final int EC_IMPORT_PROJECT = 0x10000;
        public static final int EC_CLOSE_PROJECT = 0x20000;
        public static final int EC_OPEN_PROJECT = 0x30000;
        public static final int EC_ADD_DESIGN = 0x40000;
        public static final int EC_REMOVE_PROJECT = 0x50000;
        public static final int EC_ADD_FOLDER = 0x60000;
        public static final int EC_RENAME = 0x70000;
        public static final int EC_REFRESH_DESIGN = 0x80000;
        public static final int EC_ADD_TO_LIBRARY = 0x90000;
        public static final int EC_EXPORT_LIBRARY = 0xA0000;
        public static final int EC_IMPORT_LIBRARY = 0xB0000;
        public static final int EC_OPEN_LIBRARY = 0xC0000;
        public static final int EC_CLOSE_LIBRARY = 0xD0000;
        public static final int EC_DELETE_LIBRARY = 0xE0000;
        public static final int EC_NEW_LIBRARY = 0xF0000;

        public static final int EC_INITIALISE_PROJECT = 0x100000;
        public static final int EC_ADD_DIAGRAM = 0x110000;
        public static final int EC_IMPORT_FILE = 0x120000;
        public static final int EC_IMPORT_FILE_REFERENCE = 0x130000;
        public static final int EC_SEARCH = 0x140000;
        public static final int EC_LINK_LIBRARY = 0x150000;
        public static final int EC_REFRESH_PROJECT = 0x160000;
        /**
         * From this value on, printCommand has no name for EC sub-commands and shows only their
         * hex value.
         */
        public static final int EC_PURGE_DIAGRAM = 0x170000;

        public static final int EC_UPDATE_TITLE_BLOCK = 0x180000;
        public static final int EC_CABLE_POINTER = 0x190000;
        public static final int EC_UPDATE_LIBRARY_ENTRY_REFERENCE = 0x1A0000;
        public static final int EC_REDRAW_CANVAS = 0x1B0000;
        public static final int EC_CREATE_COPY_DIAGRAM = 0x1C0000;
        public static final int EC_EXPORT_RESOURCE = 0x1D0000;
        public static final int EC_UPDATE_IN_LIBRARY = 0x1F0000;

        public static final int EC_NEW_LIBRARY_IMPORTED = 0x200000;
        public static final int EC_LIBRARY_REMOVED = 0x210000;
        public static final int EC_RELOAD_ENTRIES = 0x220000;
        public static final int EC_PACK_LIBRARY = 0x230000;
        public static final int EC_VERIFY_CONNECTIONS = 0x240000;
        public static final int EC_REFRESH_TABLES = 0x250000;
        public static final int EC_LOCK_PROJECT = 0x260000;
        public static final int EC_UNLOCK_PROJECT = 0x270000;

        public static final int EC_SAVE_TEMPLATE = 0x280000;
        public static final int EC_DUPLICATE_GRAPHICAL_TEMPLATE = 0x290000;

        public static final int EC_REFRESH_PASSIVE_UI = 0x300000;
        public static final int EC_FIND_IN_DIAGRAM = 0x310000;
        public static final int EC_VALIDATE_PASSIVE_XDO = 0x320000;
        public static final int EC_ADD_RESOURCE_TO_PROJECT = 0x330000;
        public static final int EC_RECOVER_PROJECT_FROM_BACKUP = 0x340000;
        public static final int EC_VERIFY_HARNESS = 0x350000;
        public static final int EC_FIND_SYMBOL = 0x360000;

        public static final int EC_GET_ACTIVE_PROJECTS = 0x600000;
        public static final int EC_GET_DATA_LIST = 0x610000;
        public static final int EC_VERIFY_ID = 0x620000;

     //AC
        public static final int AC_BLACK_BOX = 0x10000;
        public static final int AC_CONDUCTOR = 0x20000;
        public static final int AC_CONNECTOR = 0x30000;
        public static final int AC_CONTACT = 0x40000;
        public static final int AC_CABLE = 0x50000;
        public static final int AC_CABLE_ASSEMBLY = 0x60000;
        public static final int AC_CONNECTION = 0x70000;
        public static final int AC_SHIELD = 0x80000;
        public static final int AC_TERMINAL = 0x90000;
        public static final int AC_TWIST = 0xA0000;
        public static final int AC_ACCESSORY = 0xB0000;
        public static final int AC_CONDUCTOR_ATTACH_POINT = 0xC0000;
        public static final int AC_TOOL = 0xD0000;
        public static final int AC_SIGNAL = 0xF0000;
        public static final int AC_CABLE_LOGICAL = 0x100000;

        /**
         * The jump to 0xA00000 still fits the sub-command byte: 0xA00000 & 0x00FF0000 leaves it
         * unchanged.
         */
        public static final int AC_LABEL = 0xA00000;
        public static final int AC_TEXT_BOX = 0xA10000;
        public static final int AC_DIAGRAM_LINK = 0xA20000;
        public static final int AC_NOTE = 0xA30000;
        public static final int AC_PASSIVE = 0xA40000;
        public static final int AC_ATTACHMENT = 0xA50000;
        public static final int AC_CONDUCTOR_LOGICAL = 0xA60000;
        public static final int AC_PASSIVE_CUSTOM = 0xA70000;
        public static final int AC_PASSIVE_TEMPLATE = 0xA80000;
        public static final int AC_DIAGRAM_HARNESS_LINK = 0xA90000;
        public static final int AC_TITLE_BLOCK_TEMPLATE = 0xAA0000;
        public static final int AC_TABLE_TEMPLATE = 0xAB0000;

        /**
         * The largest sub-command value declared here; buildACCommand(AC_FOLDER) = 0x03C00009,
         * still clear of the type byte.
         */
        public static final int AC_FOLDER = 0xC00000;


    //MC
     public static final int MC_HIDE_LABELS = 0x10000;
     public static final int MC_SHOW_LABELS = 0x20000;
     public static final int MC_DELETE_SELECTION = 0x30000;
     public static final int MC_HIDE_CONTACTS = 0x40000;
     public static final int MC_EDIT_LABELS = 0x50000;
     public static final int MC_ADD_PROPERTY_LABELS = 0x60000;
     public static final int MC_PERFORM_CONNECTION = 0x70000;
     public static final int MC_VALIDATE_NEW_DATA_ADDED = 0x80000;
     public static final int MC_HIDE_SHOW_HARNESS = 0x90000;
     public static final int MC_HIDE_SHOW_COMPONENT_HARNESS = 0xA0000;
     public static final int MC_SWAP_CONTACTS = 0xB0000;
     public static final int MC_REVALIDATE_TITLE_BLOCK = 0xC0000;
     public static final int MC_SELECT_COMPONENTS = 0xD0000;
     public static final int MC_REFRESH_CANVAS = 0xF0000;

    //AM
     public static final int AM_FLIP_SELECTION = 0x10000;
     public static final int AM_ROTATE_SELECTION = 0x20000;
     public static final int AM_ATTACH_WIRE = 0x30000;
     public static final int AM_ATTACH_WIRE_TO_CHILDS = 0x40000;
     public static final int AM_DROP_COMPONENT = 0x50000;
     public static final int AM_UNDO = 0x60000;
     public static final int AM_REDO = 0x70000;
     public static final int AM_CONTACTS_CHANGE_INDEX = 0x80000;
     public static final int AM_FIND_IN_DIAGRAM = 0x90000;
     public static final int AM_DRAW_TEXT_BOX = 0xA0000;
     public static final int AM_UPDATE_STYLE = 0xB0000;
     public static final int AM_DROP_WIRE = 0xC0000;
     public static final int AM_ZOOM_IN = 0xD0000;
     public static final int AM_ZOOM_OUT = 0xE0000;
     public static final int AM_ZOOM_EXTENT = 0xF0000;
     public static final int AM_MEASURE_CABLES = 0x100000;
     public static final int AM_ZOOM_MAX = 0x110000;
     public static final int AM_EDIT_TITLE_BLOCK = 0x120000;
     public static final int AM_DRAW_MEASURMENT = 0x130000;
     public static final int AM_CANCEL_DRAW_MEASURMENT = 0x140000;
     public static final int AM_DRAW_SHAPE = 0x150000;
     public static final int AM_SNAP_TO_GRID = 0x160000;
     public static final int AM_FLIP_VERTICAL_SELECTION = 0x170000;
     public static final int AM_CHANGE_TITLE_BLOCK = 0x180000;
     public static final int AM_IMPORT_RESOURCE = 0x190000;
     public static final int AM_DELETE_COMPONENT = 0x200000;
     public static final int AM_PASTE_COMPONENT = 0x210000;
     public static final int AM_UPDATE_COMPONENT = 0x220000;
     public static final int AM_SWAP_COMPONENTS = 0x230000;
     public static final int AM_ALIGN_COMPONENTS_HORIZONTAL = 0x240000;
     public static final int AM_ALIGN_COMPONENTS_VERTICAL= 0x250000;
     public static final int AM_UPDATE_TEXT_TABLE_CELL = 0x260000;
     public static final int AM_EDIT_TEXT_IN_PLACE = 0x270000;


    //multi commands subs
     public static final int MULTI_TWIST = 0x10000;
     public static final int MULTI_SHIELD = 0x20000;
     public static final int MULTI_MOVE = 0x30000;

    //ED editor commands subs
     public static final int ED_ATTACH_CAP = 0x10000;

    //SS - send to substrate data
     public static final int SS_BOM = 0x10000;
     public static final int SS_WIRELIST = 0x20000;

    //component commands
     public static final int CMD_DELETE_COMPONENT = 0x2A;
     public static final int CMD_SELECT_COMPONENT = 0x2B;
     public static final int CMD_UPDATE_COMPONENT = 0x2C;
     public static final int CMD_COPY_COMPONENT = 0x2D;
     public static final int CMD_PASTE_COMPONENT = 0x2E;
     public static final int CMD_PERFORM_TYPE_COMPONENT = 0x2F;
     public static final int CMD_PERFORM_UNTYPE_COMPONENT = 0x30;
     public static final int CMD_PASTE_MULTY_COMPONENT = 0x31;
     public static final int CMD_PASTE_COMPONENT_UI = 0x32;
     public static final int CMD_DELETE_COMPONENT_UI = 0x33;
     public static final int CMD_UPDATE_COMPONENT_UI = 0x34;
     public static final int CMD_ADD_COMPONENT_PLUS_UI = 0x35;
     public static final int CMD_BRING_FRONT = 0x36;
     /**
      * The leading zero after 0x does not make this octal: 0x037 is 0x37 (55), the value after
      * CMD_BRING_FRONT.
      */
     public static final int CMD_ADD_COMPONENT_UI = 0x037;
     public static final int CMD_PASTE = 0x38;
     public static final int CMD_CONNECTION_CHANGE  = 0x39;
     public static final int CMD_ADD_DATA = 0x3A;
     public static final int CMD_CHANGE_INDEX = 0x3B;
     public static final int CMD_ADD_ONLY_UI = 0x3C;
     public static final int CMD_REMOVE_ONLY_UI = 0x3D;
     public static final int CMD_REMOVE_FILE_FROM_PROJECT = 0x3E;
     public static final int CMD_ADD_FILE_TO_PROJECT = 0x3F;
     public static final int CMD_REMOVE_XDO_FROM_PROJECT = 0x40;
     public static final int CMD_ADD_XDO_TO_PROJECT = 0x41;
     public static final int CMD_BRING_BACK = 0x42;
     public static final int CMD_CUT = 0x43;
     public static final int CMD_CHANGE_PASSIVE = 0x44;
     public static final int CMD_ADD_VALID_MATE = 0x45;
     public static final int CMD_DUPLICATE_COMPONENTS = 0x46;
     public static final int CMD_SUBSTITUTE_COMPONENTS = 0x47;



    //helper methods
    public static int getCommand(int commandValue){
        // Keeps the low 16 bits, where the category or component command sits: 0x03030008 gives
        // 0x0008, which is CMD_EC.
        return commandValue & 0x0000FFFF;
    }

    public static int getSubCommand(int commandValue){
        // Keeps bits 16–23 only and leaves them in their shifted position, so the result compares
        // directly with constants such as EC_OPEN_PROJECT: 0x03030008 gives 0x00030000.
        return commandValue & 0x00FF0000;
    }

    public static int getCommandType(int commandValue){
        // 0xFF000000 is a negative int literal, but the AND only selects bits, so 0x03030008 gives
        // 0x03000000, which equals TYPE_COMMAND_ECABLE.
        return commandValue & 0xFF000000;
    }

    /**
     * Nothing masks the arguments, so command must fit the low 16 bits and subCommand must fit
     * bits 16–23; a stray bit in either would merge silently into a neighbouring field. Passing 0
     * as subCommand gives a value whose getSubCommand is 0.
     */
    public static int buildCommand(int command, int subCommand){
       return TYPE_COMMAND_ECABLE | command | subCommand;
    }

    public static int buildECCommand(int subCommand){
        // Fixes the category to CMD_EC: buildECCommand(EC_OPEN_PROJECT) = 0x03000000 | 0x08 |
        // 0x30000 = 0x03030008, which the get methods split back into its three parts.
        return TYPE_COMMAND_ECABLE | CMD_EC | subCommand;
    }

    public static int buildCCCommand(int subCommand){
        // Fixes the category to CMD_CC, so buildCCCommand(CC_UNDO) = 0x03050002.
        return TYPE_COMMAND_ECABLE | CMD_CC | subCommand;
    }

    public static int buildACCommand(int subCommand){
        // Fixes the category to CMD_AC, so an AC sub-command such as AC_CONNECTOR becomes
        // 0x03030009.
        return TYPE_COMMAND_ECABLE | CMD_AC | subCommand;
    }

    /**
     * Splits cmd with the three get methods and writes the name and hex value of each field to
     * standard output; it returns nothing and changes no state.
     */
    public static void printCommand(int cmd){
        // Names start empty, so any field that no branch recognises prints as an empty name beside
        // its hex value.
        String command = "";
        String subCommand = "";
        String commandType = "";
        // Each field comes out through its own mask, so a value not made by the builders still
        // decodes, with any unrecognised field left unnamed.
        int cmdId = getCommand(cmd);
        int scmdId = getSubCommand(cmd);
        int type = getCommandType(cmd);
        // Any other type byte leaves commandType empty, and the lower fields are decoded
        // regardless.
        if (type == TYPE_COMMAND_ECABLE){
            commandType = "ECCable";
        }
        // The command is matched first because sub-command numbers repeat across categories: the
        // same scmdId 0x30000 means DC_SUB_SAVE here, CC_REQUEST_FOCUS in the CC branch and
        // EC_OPEN_PROJECT in the EC branch.
        if (cmdId == CMD_DC){
            command = "CMD_DC";
            if (scmdId == DC_SUB_NEW_PROJECT){
                subCommand = "DC_SUB_NEW_PROJECT";
            } else if (scmdId == DC_SUB_OPEN_PROJECT){
                subCommand = "DC_SUB_OPEN_PROJECT";
            } else if (scmdId == DC_SUB_SAVE){
                subCommand = "DC_SUB_SAVE";
            } else if (scmdId == DC_SUB_SAVE_AS){
                subCommand = "DC_SUB_SAVE_AS";
            } else if (scmdId == DC_SUB_SAVE_ALL){
                subCommand = "DC_SUB_SAVE_ALL";
            } else if (scmdId == DC_SUB_PRINT){
                subCommand = "DC_SUB_PRINT";
            } else if (scmdId == DC_EXIT){
                subCommand = "DC_EXIT";
            }

        } else if (cmdId == CMD_CC){
            command = "CMD_CC";
            if (scmdId == CC_SWITCH_TOOL){
                subCommand = "CC_SWITCH_TOOL";
            } else if (scmdId == CC_OPEN_MODULE){
                subCommand = "CC_OPEN_MODULE";
            } else if (scmdId == CC_REQUEST_FOCUS){
                subCommand = "CC_REQUEST_FOCUS";
            } else if (scmdId == CC_REFRESH_PROJECT){
                subCommand = "CC_REFRESH_PROJECT";
            } else if (scmdId == CC_UNDO){
                subCommand = "CC_UNDO";
            } else if (scmdId == CC_REDO){
                subCommand = "CC_REDO";
            }
        } else if (cmdId == CMD_EC){
            command = "CMD_EC";
            if (scmdId == EC_IMPORT_PROJECT){
                subCommand = "EC_IMPORT_PROJECT";
            } else if (scmdId == EC_CLOSE_PROJECT){
                subCommand = "EC_CLOSE_PROJECT";
            } else if (scmdId == EC_OPEN_PROJECT){
                subCommand = "EC_OPEN_PROJECT";
            } else if (scmdId == EC_ADD_DESIGN){
                subCommand = "EC_ADD_DESIGN";
            } else if (scmdId == EC_REMOVE_PROJECT){
                subCommand = "EC_REMOVE_PROJECT";
            } else if (scmdId == EC_ADD_FOLDER){
                subCommand = "EC_ADD_FOLDER";
            } else if (scmdId == EC_RENAME){
                subCommand = "EC_RENAME";
            } else if (scmdId == EC_REFRESH_DESIGN){
                subCommand = "EC_REFRESH_DESIGN";
            } else if (scmdId == EC_ADD_TO_LIBRARY){
                subCommand = "EC_ADD_TO_LIBRARY";
            } else if (scmdId == EC_EXPORT_LIBRARY){
                subCommand = "EC_EXPORT_LIBRARY";
            } else if (scmdId == EC_IMPORT_LIBRARY){
                subCommand = "EC_IMPORT_LIBRARY";
            } else if (scmdId == EC_OPEN_LIBRARY){
                subCommand = "EC_OPEN_LIBRARY";
            } else if (scmdId == EC_CLOSE_LIBRARY){
                subCommand = "EC_CLOSE_LIBRARY";
            } else if (scmdId == EC_DELETE_LIBRARY){
                subCommand = "EC_DELETE_LIBRARY";
            } else if (scmdId == EC_NEW_LIBRARY){
                subCommand = "EC_NEW_LIBRARY";
            } else if (scmdId == EC_INITIALISE_PROJECT){
                subCommand = "EC_INITIALISE_PROJECT";
            } else if (scmdId == EC_ADD_DIAGRAM){
                subCommand = "EC_ADD_DIAGRAM";
            } else if (scmdId == EC_IMPORT_FILE){
                subCommand = "EC_IMPORT_FILE";
            } else if (scmdId == EC_IMPORT_FILE_REFERENCE){
                subCommand = "EC_IMPORT_FILE_REFERENCE";
            } else if (scmdId == EC_SEARCH){
                subCommand = "EC_SEARCH";
            }
        } else if (cmdId == CMD_AC){
            // For AC, MC, AM and MULTI only the category is named, and their sub-commands print as
            // hex alone.
            command = "CMD_AC";
        } else if (cmdId == CMD_MC){
            command = "CMD_MC";
        } else if (cmdId == CMD_AM){
            command = "CMD_AM";
        } else if (cmdId == CMD_MULTI){
            command = "CMD_MULTI";
        } else {
            // Reached for component command codes and CMD_SHOW_DIALOG; none of these gets a
            // sub-command name, and a code that matches nothing leaves both names empty.
            if (cmdId == CMD_DELETE_COMPONENT){
                command = "CMD_DELETE_COMPONENT";
            } else if (cmdId == CMD_SELECT_COMPONENT){
                command = "CMD_SELECT_COMPONENT";
            } else if (cmdId == CMD_UPDATE_COMPONENT){
                command = "CMD_UPDATE_COMPONENT";
            } else if (cmdId == CMD_COPY_COMPONENT){
                command = "CMD_COPY_COMPONENT";
            } else if (cmdId == CMD_PASTE_COMPONENT){
                command = "CMD_PASTE_COMPONENT";
            } else if (cmdId == CMD_PERFORM_TYPE_COMPONENT){
                command = "CMD_PERFORM_TYPE_COMPONENT";
            } else if (cmdId == CMD_PERFORM_UNTYPE_COMPONENT){
                command = "CMD_PERFORM_UNTYPE_COMPONENT";
            } else if (cmdId == CMD_PASTE_MULTY_COMPONENT){
                command = "CMD_PASTE_MULTY_COMPONENT";
            } else if (cmdId == CMD_PASTE_COMPONENT_UI){
                command = "CMD_PASTE_COMPONENT_UI";
            } else if (cmdId == CMD_DELETE_COMPONENT_UI){
                command = "CMD_DELETE_COMPONENT_UI";
            } else if (cmdId == CMD_UPDATE_COMPONENT_UI){
                command = "CMD_UPDATE_COMPONENT_UI";
            } else if (cmdId == CMD_ADD_COMPONENT_PLUS_UI){
                command = "CMD_ADD_COMPONENT_PLUS_UI";
            } else if (cmdId == CMD_BRING_FRONT){
                command = "CMD_BRING_FRONT";
            } else if (cmdId == CMD_ADD_COMPONENT_UI){
                command = "CMD_ADD_COMPONENT_UI";
            } else if (cmdId == CMD_PASTE){
                command = "CMD_PASTE";
            } else if (cmdId == CMD_CONNECTION_CHANGE){
                command = "CMD_CONNECTION_CHANGE";
            } else if (cmdId == CMD_ADD_DATA){
                command = "CMD_ADD_DATA";
            } else if (cmdId == CMD_SHOW_DIALOG){
                command = "CMD_SHOW_DIALOG";
            }
        }
        // %08X pads to eight upper-case hex digits, so CMD_EC prints as 0x00000008.
        System.out.println("Command: " + command + " (" + String.format("0x%08X", cmdId) + ")");
        System.out.println("Sub Command: " + subCommand + " (" + String.format("0x%08X", scmdId) + ")");
        // %08X prints the int's bits as unsigned hex, so a type byte with its top bit set still
        // shows as eight digits rather than with a minus sign.
        System.out.println("Command Type: " + commandType + " (" + String.format("0x%08X", type) + ")");
        // The separator ends each printed block so that output from successive calls stays
        // readable.
        System.out.println("******************");

    }

}
