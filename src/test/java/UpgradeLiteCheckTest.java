/*
 * Tests a program that checks an install folder by launching it in a child JVM with a temporary
 * home directory and the install path as argument, then checking its exit code and the log it
 * writes in that home. The run helper presses Enter each second so dialogs close and the process
 * ends; one test instead shows the not-found dialog in-process and reads its message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpgradeLiteCheckTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Starts the program as the installer does, pressing Enter once a second to dismiss a dialog.
	int run(File home, String... args) throws Exception
	{
		// Pointing user.home at a temp folder keeps the log out of the real home; classes load
		// from target/classes, so the code must be compiled first.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home, "-cp", "target/classes", "UpgradeLiteCheck"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		Robot robot = new Robot();
		// Up to 30 one-second waits, pressing Enter only while the process still runs.
		for (int i = 0; i < 30 && !p.waitFor(1, TimeUnit.SECONDS); i++)
		{
			robot.keyPress(KeyEvent.VK_ENTER);
			robot.keyRelease(KeyEvent.VK_ENTER);
		}
		assertTrue("still running", p.waitFor(1, TimeUnit.SECONDS));
		return p.exitValue();
	}

	@Test
	public void installPresentExitsZeroAndAppendsToLog() throws Exception
	{
		File home = tmp.newFolder();
		File install = tmp.newFolder();
		new File(install, "HOBOwareLite.app").mkdir();
		// Two runs share one home, and six lines means each run appends three, with the Java
		// version at index 1 and 4.
		assertEquals(0, run(home, install + "/"));
		assertEquals(0, run(home, install + "/"));
		List<String> log = Files.readAllLines(new File(home, "HOBOwareInstall.txt").toPath());
		assertEquals(6, log.size());
		assertEquals("Java Version: " + System.getProperty("java.version"), log.get(1));
		assertEquals(log.get(1), log.get(4));
	}

	@Test
	public void installAbsentExits117() throws Exception
	{
		assertEquals(117, run(tmp.newFolder(), tmp.newFolder() + "/"));
	}

	@Test
	public void noArgumentExits1WithoutLog() throws Exception
	{
		File home = tmp.newFolder();
		assertEquals(1, run(home));
		assertFalse(new File(home, "HOBOwareInstall.txt").exists());
	}

	@Test
	public void notFoundDialogSaysNotFound() throws Exception
	{
		// Runs on its own thread because the dialog blocks until dismissed.
		Thread shown = new Thread(() -> UpgradeLiteCheck.ShowNotFound("/tmp/empty/"));
		shown.start();
		JOptionPane pane = null;
		// Polls up to ten seconds, 100 waits of 100 ms.
		for (int i = 0; i < 100 && pane == null; i++)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
		}
		String msg = (String) pane.getMessage();
		// Disposing lets the blocked call return so join can finish.
		SwingUtilities.getWindowAncestor(pane).dispose();
		shown.join(5000);
		assertTrue(msg, msg.contains("not found in the directory you specified:\r\n/tmp/empty/"));
	}
}
