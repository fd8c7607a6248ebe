package connection;

import java.io.IOException;

/** One way to reach the server: connect TCP, then TLS and the rest, then hand the connection over. */
public interface Plan {
    boolean isReady();

    ConnectResult connectTcp() throws IOException;

    ConnectResult connectTlsEtc() throws IOException;

    Connection handleSuccess() throws IOException;
}
