/*
 * Runs the controller against an embedded Apache FtpServer on port 21, with user demo/demo whose
 * home folder holds a/b to match the DIR1 and DIR2 arguments "a" and "b". The tests check complete
 * sends, a stop during a rate-limited send, and the ERREUR state for a wrong password, a missing
 * remote folder, a stopped server and a socket that refuses the login. Each test starts its own
 * server, which stopServer shuts down afterwards, and reads row states and progress from the
 * shared table model.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sending jobs, against an FTP server on localhost port 21.
 */
public class FtpTransfertTest {

	/**
	 * A fresh folder for each test holds both the server's home and the local files to send.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FtpServer server;

	private File remoteDir;

	private JTableFile jtf = new JTableFile();

	private TableFileController controller(String password) {
		return new TableFileController(jtf, new JPanel(), new String[] { "localhost", "demo", password, "a", "b" });
	}

	/**
	 * The upload rate is given in bytes per second; stop uses 2 MiB per second, so its 16 MiB file
	 * needs about eight seconds, which leaves time to stop it.
	 */
	private void startServer(int maxUploadRate) throws Exception {
		File home = tmp.newFolder("home");
		remoteDir = new File(home, "a/b");
		remoteDir.mkdirs();
		BaseUser user = new BaseUser();
		user.setName("demo");
		user.setPassword("demo");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Arrays.asList(new WritePermission(), new ConcurrentLoginPermission(0, 0),
				new TransferRatePermission(0, maxUploadRate)));
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	private File file(String name, int size) throws Exception {
		byte[] data = new byte[size];
		// Seeding with the size makes each file's content repeatable and different from the
		// others, so the byte comparison in send is meaningful.
		new Random(size).nextBytes(data);
		File f = tmp.newFile(name);
		Files.write(f.toPath(), data);
		return f;
	}

	/**
	 * Polls every 50 ms and fails with "temps dépassé" once 20000 ms have passed without the
	 * condition becoming true.
	 */
	private void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("temps dépassé", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	@Test
	public void send() throws Exception {
		startServer(0);
		TableFileController controller = controller("demo");
		File[] files = { file("un.bin", 300000), file("deux.bin", 200000), file("trois.bin", 100000) };
		controller.addRow(files[0]);
		controller.addRow(files[1]);
		controller.startTransfert();
		// The third file is added and startTransfert is called again while the first two may still
		// be sending, yet all three must arrive.
		controller.addRow(files[2]);
		controller.startTransfert();
		waitFor(controller::isEndTransfert);
		TableModel model = jtf.getModel();
		for (int i = 0; i < files.length; i++) {
			assertEquals(Upload.TERMINER, model.getValueAt(i, 2));
			assertEquals(100f, model.getValueAt(i, 3));
			assertArrayEquals(Files.readAllBytes(files[i].toPath()),
					Files.readAllBytes(new File(remoteDir, files[i].getName()).toPath()));
		}
	}

	@Test
	public void stop() throws Exception {
		startServer(2 * 1024 * 1024);
		TableFileController controller = controller("demo");
		controller.addRow(file("gros.bin", 16 * 1024 * 1024));
		controller.startTransfert();
		// Waiting for progress above zero makes sure bytes are flowing before stopTransfert is
		// called.
		waitFor(() -> (Float) jtf.getModel().getValueAt(0, 3) > 0);
		assertEquals(Upload.TRANSFERT, jtf.getModel().getValueAt(0, 2));
		controller.stopTransfert();
		waitFor(controller::isEndTransfert);
		// Only a part of the file was sent.
		assertTrue(((DefaultFtpServer) server).getServerContext().getFtpStatistics()
				.getTotalUploadSize() < 16 * 1024 * 1024);
		assertEquals(Upload.TERMINER, jtf.getModel().getValueAt(0, 2));
		// After a stop, the row still ends TERMINER, but the server received less than the whole
		// file and kept no copy of it.
		assertFalse(new File(remoteDir, "gros.bin").exists());
	}

	/**
	 * Sends one file, which must end as ERREUR; refus, when given, answers the connection.
	 */
	private void sendInError(String password, String name, ServerSocket refus) throws Exception {
		// When refus is given, the controller's connection is accepted by that socket and answered
		// with a 530 greeting, which is not a positive completion reply.
		TableFileController controller = controller(password);
		controller.addRow(file(name, 10));
		controller.startTransfert();
		if (refus != null)
			refus.accept().getOutputStream().write("530 Non\r\n".getBytes());
		waitFor(controller::isEndTransfert);
		assertEquals(Upload.ERREUR, jtf.getModel().getValueAt(0, 2));
	}

	@Test
	public void errors() throws Exception {
		startServer(0);
		sendInError("faux", "un.bin", null);
		// Nothing was stored, and the folder DIR1/DIR2 goes.
		assertTrue(remoteDir.delete());
		sendInError("demo", "deux.bin", null);
		server.stop();
		// With the server stopped, nothing listens on port 21, so the connection itself fails.
		sendInError("demo", "trois.bin", null);
		try (ServerSocket refus = new ServerSocket(21)) {
			sendInError("demo", "quatre.bin", refus);
		}
	}
}
