package connection;

/** Finds a connection for a call, trying the planner's routes in turn. */
public interface ConnectionFinder {
    Connection takeNextRequest();

    RoutePlanner getQueue();
}
