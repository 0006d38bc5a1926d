/*
 * Checks that an application bundle exists under the directory given as the first argument and
 * reports the result through the process exit code. With an argument, it appends OS and Java
 * version lines to a log in the user's home directory, then exits 0 if the bundle is found, or 117
 * after an error dialog if not. With no argument, it shows a dialog and exits 1. The frame is
 * sized and centred but never made visible; it only serves as the dialogs' parent.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.RandomAccessFile;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class UpgradeLiteCheck extends JComponent
{
	static int returnValue;
	static String os;
	static String version;
	static String build;
	static JFrame	frame;   
	static String pathToHOBOware;
	static String pathToHOBOwareProperties;

	public UpgradeLiteCheck()
	{
		returnValue = 0;
	}

	public static void main(String[] args)
	{        
   	os = System.getProperty("os.version");
   	version = System.getProperty("java.version");
   	// Where this property is not defined the value is null, and StringBuffer.append writes it as
   	// "null".
   	build = System.getProperty("mrj.version");
   	returnValue = 0;
    
		frame = new JFrame("Check Versions");
		frame.setSize(300,300);
		frame.getContentPane().add(new UpgradeLiteCheck());
		Dimension dim = frame.getSize();
		Dimension screenSize = frame.getToolkit().getScreenSize();
		// Centers the frame on the screen.
		int x = screenSize.width/2 - dim.width/2;
		int y = screenSize.height/2 - dim.height/2;
		frame.setLocation(new Point(x,y));
 

		if (args.length > 0)
		{
			StringBuffer logEntry;
			
			// File names are appended straight onto this path, so the argument needs a trailing
			// slash.
			pathToHOBOware = args[0];

			pathToHOBOwareProperties = (pathToHOBOware + new String("HOBOware.app/Contents/Resources/Java/"));
			
			// Append the OS and Java versions to a log file in the user's home directory
			try
			{
				String userhome = System.getProperty("user.home");
				String fname = userhome + (new String("/HOBOwareInstall.txt"));
				RandomAccessFile logFile;
	 
				// Mode "rw" creates the file if it is absent, and seeking to its length makes each
				// run append.
				logFile = new RandomAccessFile(fname,"rw");
				logFile.seek(logFile.length());
	 
				logEntry = new StringBuffer();
				logEntry.append(new String("OS X Version: ")).append(os);
				logEntry.append(new String("\r\n"));
				logEntry.append(new String("Java Version: ")).append(version);
				logEntry.append(new String("\r\n"));
				logEntry.append(new String("Java Build:   ")).append(build);
				logEntry.append(new String("\r\n"));
 
				// writeBytes keeps only the low byte of each char.
				logFile.writeBytes(logEntry.toString());
	 
				logFile.close();
			}
			catch (Exception E)
			{
			}
			
			if (!new File(pathToHOBOware + new String("HOBOwareLite.app")).exists())
			{
				returnValue = 117;
				ShowNotFound(pathToHOBOware);
			}

			// The dialog is modal, so the exit happens only after the user dismisses it.
			System.exit(returnValue);
		}
		else
		{
			ShowNoArguments();
			System.exit(1);
		}

    }

	public static void ShowNotFound(String path)
	{
		String msg1 = new String("The HOBOware Updater requires a previous version of HOBOware Lite to be installed.\r\n");
		String msg2 = new String("HOBOware Lite was not found in the directory you specified:\r\n");
		String msg3 = path;
		String msg4 = new String("\r\nThis updater cannot be run at this time.\r\n");

		JOptionPane.showMessageDialog(frame, msg1+msg2+msg3+msg4,
                new String("HOBOware not found"), JOptionPane.ERROR_MESSAGE);
	}


	public static void ShowNoArguments()
	{
		String msg1 = new String("No command line arguments");
		JOptionPane.showMessageDialog(frame, msg1,
                new String("Cannot check upgrade"), JOptionPane.ERROR_MESSAGE);
	}

}
