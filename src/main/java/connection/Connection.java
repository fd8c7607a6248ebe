package connection;

/** An established connection handed back by a route plan. */
public interface Connection {
}
