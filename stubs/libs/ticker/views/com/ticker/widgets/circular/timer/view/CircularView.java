// Stand-in for the circular timer view library (not the real library): only the type the app names.
package ticker.views.com.ticker.widgets.circular.timer.view;

public class CircularView {
    public static class OptionsBuilder {
    }
}
