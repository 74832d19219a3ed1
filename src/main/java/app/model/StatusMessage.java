package app.model;

public final class StatusMessage {
    public final int code;
    public final String message;
    public StatusMessage(int i, String s) {
        code = i;
        message = s;
    }
}
