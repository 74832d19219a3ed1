/*
 * Declares the LINE SDK open chat calls: the access token, the open chat status and room info for
 * a given item. Each returns a LineResult wrapper.
 */
package line.openchat;

import androidx.annotation.NonNull;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.openchat.OpenChatRoomInfo;

import app.widget.TextItem;
import line.result.LineResult;

/**
 * LINE SDK calls for open chat.
 */
public interface LineOpenChatApi {

    @NonNull LineResult<LineAccessToken> getAccessToken();

    @NonNull LineResult<Boolean> getOpenChatStatus();

    @NonNull LineResult<OpenChatRoomInfo> getOpenChatRoomInfo(@NonNull TextItem roomIdItem);
}
