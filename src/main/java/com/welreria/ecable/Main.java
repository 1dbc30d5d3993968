/*
 * Starts the desktop application by setting the PDF export font directories and platform
 * properties. On systems other than macOS it first tries to pass a file argument to an instance
 * that is already running, over a loopback socket, and exits if that works. It then installs
 * logging, a crash handler for all threads and the FlatLaf theme, and initialises PLUSNative. On
 * the event dispatch thread it builds the Director window from the client configuration, checks
 * the license, parses arguments and checks for updates. The static initializeComplete flag links
 * that startup sequence with the receiver thread, so files sent by later launches are only
 * imported once startup has finished.
 */
package com.welreria.ecable;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.formdev.flatlaf.extras.FlatAnimatedLafChange;
import com.formdev.flatlaf.extras.FlatSVGIcon;
import com.formdev.flatlaf.util.SystemInfo;
import com.welreria.ecable.components.managers.ECLicenseManager;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.network.ECNetworkHelper;
import com.welreria.ecable.network.ECVersionJSON;
import com.welreria.ecable.utils.FileManager;
import com.welreria.ecable.utils.SharedPreferences;
import com.welreria.ecable.utils.TestCrashException;
import com.onemileup.common.Factory;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.shared.general.VectorPDFExporter;
import com.softwarekey.client.interop.jni.plusnative.PLUSNative;
import com.sparescripts.utils.functions.GlobalDisableOverwriteMode;
import com.sparescripts.xdo.ClientConfigurationXDO;
import com.sparescripts.xdo.XDOUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.JTextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;

/**
 * Main Driver Class responsible for the following:
 *   - Deserializes XDO configuration data from default location 
 *   - Parse Arguments 
 *   - Invoke Director to setup Visual Data 
 *   - Check for product updates 
 *   
 */

public class Main {
    private static final Logger logger = LogManager.getLogger(Main.class);
    /**
     * Fixed loopback port used by both the sender and the receiver, so both sides must agree on
     * this value for file forwarding to work.
     */
    private static final int FILE_ASSOC_PORT = 54356;
    /**
     * True only when this process bound the receiver port; it stays false on macOS, where
     * startMasterFileServer is never called.
     */
    private static boolean primaryInstance = false;
    /**
     * Written on the event dispatch thread at the end of startup and read inside invokeLater
     * tasks, so both accesses run on that thread; until it is true, forwarded files are dropped,
     * not queued.
     */
    private static boolean initializeComplete = false;

    /**
     * Returns an empty list on platforms other than Windows and macOS; directories are added
     * without checking that they exist.
     */
    public static List<File> getPDFExportFontDirectories() {
        List<File> list = new ArrayList<>();
        if(SystemInfo.isWindows) {
            // add Windows font directories
            String windir = System.getenv("WINDIR");
            // WINDIR may be unset, in which case the entry is skipped rather than built from a
            // null path.
            if(windir != null)
                list.add(new File(windir, "Fonts"));

            String localAppData = System.getenv("LOCALAPPDATA");
            if(localAppData != null)
                list.add(new File(localAppData, "Microsoft/Windows/Fonts"));

        } else if(SystemInfo.isMacOS) {
            // add macOS font directories
            list.add(new File("/System/Library/Fonts"));
            list.add(new File("/Library/Fonts"));
            String userHome = System.getProperty("user.home");
            if(userHome != null)
                list.add(new File(userHome, "Library/Fonts"));

        }

        return list;
    }

    public static void main(String[] args) {

        // Set before anything else so every later PDF export sees the font directories.
        VectorPDFExporter.setFontDirectories(getPDFExportFontDirectories());
        // These properties are set before any frame exists and before the look and feel is
        // installed below.
        if(SystemInfo.isMacOS) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("apple.awt.application.name", "Wiring Planner");
            System.setProperty("apple.awt.application.appearance", "system");
            FileManager.getInstance().rebuildFileSystemForMac();

        }
        else {
            // Single-instance handling runs before any UI is built, and this call may end the
            // process.
            startMasterFileServer(args);
        }

        // Initialise the common factory from the etc path
        try {
            // The Factory is built only for its side effects and the instance is discarded; an
            // IOException is printed and startup continues.
            new Factory(FileManager.getInstance().getPath("etc path"));
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        if(SystemInfo.isLinux) {
            // enable custom window decorations
            JFrame.setDefaultLookAndFeelDecorated( true );
            JDialog.setDefaultLookAndFeelDecorated( true );
        }

        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        File file = new File(FileManager.getInstance().getPath("etc path")+File.separator+"log4j.properties");

        // The logging configuration is only replaced when the file exists; otherwise the current
        // configuration stays in effect.
        if(file.exists()){
            context.setConfigLocation(file.toURI());
        }

        // For any exception that escapes a thread, the full stack trace is logged as fatal and
        // shown in a crash report dialog.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String sStackTrace = sw.toString(); // stack trace as a string

            logger.fatal(sStackTrace);

            File prdFile = null;
            // The client or its active project may not exist yet during early startup; the report
            // then carries no project file.
            if (Director.getInstance().getClient() != null) {
                Project project = Director.getInstance().getClient().getActiveProject();
                if (project != null) {
                    prdFile = new File(project.getPath());
                }
            }

            CommandHelper.showDialogCrashReport(prdFile, sStackTrace, Director.getInstance());
        });

        System.setProperty("flatlaf.animatedLafChange", "true");

        // Registered before any FlatLaf look and feel is installed, so the extra UI defaults are
        // loaded when setTheme runs.
        FlatLaf.registerCustomDefaultsSource( "com.onemileup.hangarplanner.theme" );

        UIManager.installLookAndFeel( "Flat Light", FlatLightLaf.class.getName() );
        UIManager.installLookAndFeel( "Flat Dark", FlatDarkLaf.class.getName() );


        // Maps icon colour #282d33 to itself in the light theme and to #AFB1B3 in the dark theme
        // for every FlatSVGIcon drawn through the shared filter.
        FlatSVGIcon.ColorFilter.getInstance().add(Color.decode("#282d33"), Color.decode("#282d33"), Color.decode("#AFB1B3"));
        // Startup always applies the light theme; no stored preference is read here.
        setTheme("light");

        if(SystemInfo.isMacOS) {
            // on macOS, disable select-all on focus for text components
            UIManager.put("TextComponent.selectAllOnFocus", false);
            UIManager.put("JTextField.selectAllOnFocus", false);
            GlobalDisableOverwriteMode.initialize();
        }

        try {
            // A false result shows an error dialog and exits with status 0, while an IOException
            // is only printed and startup goes on.
            if (!PLUSNative.initialize()) {
                // terminate on initialization failure
                JOptionPane.showMessageDialog(null, "Failed to start Wiring Planner", "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Ensure all UI is loaded on the event dispatch thread as per Swing standards
        EventQueue.invokeLater(
       new Runnable() {
            @Override
            public void run() {
                // Any exception thrown in this block is logged and turned into a crash report
                // dialog here instead of reaching the default handler.
                try {
                    //load main properties from disk
                    BaseXDO clientConfig = XDOUtils.loadXDO(FileManager.getInstance().getFileFullPath("client_conf.xml"));
                    // cc stays null when the loaded object is not a ClientConfigurationXDO;
                    // fromXDO still receives the raw object, and initialiseTools gets null.
                    ClientConfigurationXDO cc = null;
                    if (clientConfig instanceof ClientConfigurationXDO) {
                        cc = (ClientConfigurationXDO) clientConfig;
                    }
                    Director d_OBJ = Director.getInstance();
                    // The window is initialised, packed, configured and made visible before the
                    // license check, so the license dialogs have the main window as their parent.
                    d_OBJ.initialise();
                    d_OBJ.pack();
                    //Load up main client params for start up
                    d_OBJ.fromXDO(clientConfig);

                    d_OBJ.setVisible(true);

                    // A debug-only path that exercises the crash reporting in the catch block
                    // below.
                    if(SharedPreferences.getInstance().isInDebugMode() && SharedPreferences.getInstance().getDebugXdo().forceCrashOnStartup()){
                        throw new TestCrashException();
                    }

                    // A failed check exits before the client is initialised; the commercial flag
                    // is then read from the same user.bin file.
                    if(!ECLicenseManager.getInstance().checkLicense(d_OBJ, FileManager.getInstance().getFileFullPath("user.bin"))){
                        System.exit(0);
                    }

                    SharedPreferences.getInstance().setCommercialLicense(ECLicenseManager.getInstance().isLicenseCommercial(FileManager.getInstance().getFileFullPath("user.bin")));

                    //Initialise client and load up view for user
                    d_OBJ.initClient();
                    d_OBJ.initialiseTools(cc);

                    // Arguments are parsed only after the client and tools are initialised, so a
                    // file given on the command line opens into a ready client.
                    d_OBJ.parseArgs(args);


                    ECNetworkHelper networkHelper = new ECNetworkHelper();
                    // A null result means no newer version was reported, and then no dialog is
                    // shown.
                    ECVersionJSON json = networkHelper.checkForNewVersion();
                    if(json != null){
                        networkHelper.showUpdateDialog(d_OBJ, json);
                    }

                    // From this point on, file paths sent by later launches are imported.
                    initializeComplete = true;

                    // The flag is reset and saved before the recovery dialog opens, so the dialog
                    // appears once per time the flag was set. It is shown only when the projects
                    // have backup entries.
                    if(SharedPreferences.getInstance().getTempProperty("openPRD").equals("true"))
                    {
                        SharedPreferences.getInstance().setTempProperty("openPRD", "false");
                        SharedPreferences.getInstance().saveTempProperties();
                        List<Project> projects = ProjectManager.getInstance().getAllProjects();
                        if (!ProjectManager.getInstance().getProjectBackupHelper().generateBackupEntryList(projects).isEmpty()) {
                            CommandHelper.showDialogRecoverProjects(this);
                        }
                    }

                } catch (Exception e) {
                    logger.fatal("Exception", e);
                    File prdFile = null;
                    if (Director.getInstance().getClient() != null) {
                        Project project = Director.getInstance().getClient().getActiveProject();
                        if (project != null) {
                            prdFile = new File(project.getPath());
                        }
                    }
                    // Unlike the default handler, this report receives only the exception message,
                    // not the stack trace.
                    CommandHelper.showDialogCrashReport(prdFile, e.getMessage(), this);
                }
            }
        });
    }

    /**
     * Adds two application-wide behaviours: all text is selected when a text component becomes the
     * permanent focus owner, and when it is double-clicked.
     */
    public static void  installGlobalSelectAll() {
        // Select-all on focus
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", (PropertyChangeEvent e) -> {
            Object newValue = e.getNewValue();
            if (newValue instanceof JTextComponent tc) {
                // selecting later is safer than directly inside EventQueue
                SwingUtilities.invokeLater(() -> tc.selectAll());
            }
        });

        // Select-all on double-click (any text component)
        Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
            // The listener sees every mouse event in the application; only clicked events with
            // exactly two clicks get through these checks, so triple clicks are ignored.
            if (!(event instanceof MouseEvent me)) {
                return;
            }

            if(me.getID() != MouseEvent.MOUSE_CLICKED)
            {
                return;
            }

            if(me.getClickCount() != 2)
            {
                return;
            }

            Component c;
            // The event source may be a container, so the deepest component under the click point
            // is found before testing for a text component.
            c = SwingUtilities.getDeepestComponentAt(me.getComponent(), me.getX(), me.getY());
            if (c instanceof JTextComponent tc) {
                // selecting later is safer than directly inside EventQueue
                SwingUtilities.invokeLater(tc::selectAll);
            }

        }, AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Applies the FlatLaf look and feel matching the given theme name with an animated transition.
     *  @param themeName the name of the theme to apply ("light" or "dark")
	 */

    private static void setTheme(String themeName) {
        // The empty string marks a name other than "light" or "dark", which leaves the current
        // look and feel unchanged.
        String lafClass = "";

        if (themeName.equals("light")) {
            lafClass = FlatLightLaf.class.getName();
        } else if (themeName.equals("dark")) {
            lafClass = FlatDarkLaf.class.getName();
        }

        if(!lafClass.equals("")){
            // The snapshot of the old look is taken before switching, so the change can animate
            // from the old appearance to the new one.
            FlatAnimatedLafChange.showSnapshot();
            try {
                UIManager.setLookAndFeel(lafClass);
                FlatLaf.updateUI();
                FlatAnimatedLafChange.hideSnapshotWithAnimation();

            } catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    private static void startMasterFileServer(String[] args) {
        // Only the first argument is treated as a file to open; the other arguments are not
        // forwarded.
        String fileToOpen = (args.length > 0) ? args[0] : null;

        // If launched via file association, notify existing instance and exit if found
        if(fileToOpen != null) {
            // Success only means a listener accepted the connection and the path was written; the
            // process exits with status 0 without waiting for a reply.
            if(sendFileToExistingInstance(fileToOpen))
                System.exit(0);
        }

        // No existing instance accepted the file association request, so listen for requests from later instances
        primaryInstance = startReceiverServer();
    }

    /**
     * Sends the path as a single UTF-8 line, flushed by println before the socket closes. Any
     * IOException, such as a refused connection when nothing is listening, yields false.
     */
    private static boolean sendFileToExistingInstance(String filePath) {
        try(Socket socket = new Socket("127.0.0.1", FILE_ASSOC_PORT);
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true)) {
            pw.println(filePath);
            return true;

        } catch(IOException x) {
            return false;
        }
    }

    private static boolean startReceiverServer() {
        try {
            // Bound to loopback only, with a backlog of 50; failing to bind, for example because
            // the port is in use, returns false.
            ServerSocket serverSocket = new ServerSocket(FILE_ASSOC_PORT, 50, InetAddress.getByName("127.0.0.1"));
            Thread serverThread = new Thread(() -> {
                // Each connection supplies one line and is then closed; a failure on one
                // connection is printed and the loop keeps accepting.
                for(;;) {
                    try(Socket socket = serverSocket.accept();
                        BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                        String filePath = br.readLine();
                        // A missing or blank line is ignored, and the import is posted to the
                        // event dispatch thread.
                        if(filePath != null && !filePath.isBlank())
                            SwingUtilities.invokeLater(() -> {
                                // If startup has not finished, the file path is dropped.
                                if(initializeComplete) {
                                    Director.getInstance().bringToFront();
                                    Director.getInstance().importFile(new File(filePath));
                                }
                            });

                    } catch(Exception x) {
                        x.printStackTrace();
                    }
                }

            });

            // Daemon status keeps this endless accept loop from holding the JVM open once the
            // other threads end.
            serverThread.setDaemon(true);
            serverThread.start();
            return true;

        } catch(IOException x) {
            return false;
        }
    }

    /**
     * Always throws a RuntimeException with no message when run.
     */
    public static class ExThread implements Runnable {
        @Override
        public void run() {
            throw new RuntimeException();
        }
    }

    /**
     * Prints every AWT event it receives to standard error once it is registered as a listener.
     */
    private static class AWTListener implements AWTEventListener {
        public AWTListener() {}

        @Override
        public void eventDispatched(AWTEvent event) {
            System.err.println(event);
        }
    }
}
