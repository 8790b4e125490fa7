package manager;

public class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();
    private final ViewConfig viewConfig = new ViewConfig();

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public ViewConfig getViewConfig() {
        return viewConfig;
    }

    public static class ViewConfig {
        // Where a banner goes among the decor view's children; -1 lays it on top of them.
        public int viewIndex = -1;

        public int getViewIndex() {
            return viewIndex;
        }
    }
}
