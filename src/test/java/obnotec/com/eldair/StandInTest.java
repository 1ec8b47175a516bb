package obnotec.com.eldair;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Test classes that talk to the stand-in diary server: it runs for the whole class. */
public abstract class StandInTest {
    /**
     * This runs once per subclass, so all of that class's tests share one running server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        HostSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        HostSupport.stopServer();
    }
}
