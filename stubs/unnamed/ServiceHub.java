// Stand-in for the keep-alive library's service hub (outside code that cannot be had); start() has nothing to keep alive here.
package unnamed;

public class ServiceHub {
    public static final Companion Companion = new Companion();
    private static final ServiceHub INSTANCE = new ServiceHub();

    public void start() {
    }

    public static final class Companion {
        public ServiceHub getInstance() {
            return INSTANCE;
        }
    }
}
