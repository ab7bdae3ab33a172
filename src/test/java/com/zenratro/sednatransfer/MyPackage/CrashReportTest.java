/*
 * Checks the crash report path that MainActivity installs. A GreenMail SMTP server is started on a
 * free port, and GMailSender is pointed at it through the mail.smtp.host and mail.smtp.port system
 * properties. A replacement SecurityManager records each System.exit status in exits and throws
 * instead of ending the JVM. crash throws on a thread of its own so the default handler runs, and
 * then reads the status from the queue.
 */
package com.zenratro.sednatransfer.MyPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zenratro.sednatransfer.MainActivity;

import jakarta.mail.internet.MimeMessage;

import java.net.ServerSocket;
import java.security.Permission;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ErrorHandler that MainActivity installs mails the crash report, then exits with 2.*/
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	/**
	 * Filled by checkExit on whichever thread exits, and read by crash.
	 */
	final BlockingQueue<Integer> exits = new ArrayBlockingQueue<Integer>(4);

	@After
	public void tearDown() {
		// Restores normal exits, the app's handler and the default mail host, so later tests in
		// the same JVM run as usual.
		System.setSecurityManager(null);
		Thread.setDefaultUncaughtExceptionHandler(null);
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
	}

	/** Throws in a thread of its own and waits for the exit status that the report asks for.*/
	private int crash(String message) throws Exception {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		thread.start();
		thread.join();
		// The wait is bounded at 30 seconds, and -1 stands for no exit, so the assertion fails
		// with a mismatch instead of hanging.
		Integer status = exits.poll(30, TimeUnit.SECONDS);
		return status == null ? -1 : status;
	}

	@Test
	public void uncaughtExceptionMailsTheReportThenExitsWith2() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		smtp.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		Robolectric.buildActivity(MainActivity.class).setup();
		// checkPermission allows everything, including tearDown setting the manager back to null,
		// and only checkExit is intercepted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				// the trapped exit throws out of the mail task; its thread must not report that too
				Thread.currentThread().setUncaughtExceptionHandler((t, e) -> { });
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertEquals(2, crash("crash for the report"));
			assertTrue(smtp.waitForIncomingEmail(1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("SednaTransfer", mail.getSubject());
			assertEquals("error-reports@mail.example", mail.getFrom()[0].toString());
			assertEquals("support@company.example", mail.getAllRecipients()[0].toString());
			// CRLF line ends are normalised before the body is compared line by line.
			String body = GreenMailUtil.getBody(mail).replace("\r\n", "\n");
			assertTrue(body, body.startsWith("Version Name :1.0\ncrash for the report\n"));
			assertTrue(body, body.contains("CrashReportTest"));
		} finally {
			smtp.stop();
		}

		int closedPort;
		// The socket is closed when the try ends, so nothing listens on that port, and the second
		// crash still has to exit with 2 even though the mail cannot be sent.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("mail.smtp.port", String.valueOf(closedPort));
		assertEquals(2, crash("no mail server"));
	}
}
