package app.web.bridge.listener;

public interface ElementClickListener {
    void onClickElement(String name);
}
