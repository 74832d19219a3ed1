/*
 * Serves the shelf category request without the network. startLoad wraps a placeholder ApiRequest
 * and runs the task on the given executor, or through execute when none is given. doInBackground
 * then takes the page out of categoryJson instead of calling a server. The returned ApiResponse
 * carries either that page's JSON text or an Integer.MIN_VALUE code with a message.
 */
package app.shelf2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.app.App;
import com.galmebex.dp.books.android.shelf.ShelfCategoryLoader;

import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;
import app.util3.Logger;
import app.model4.TitledRecord;
import app.request.ShelfCategoryTask;

/**
 * Loads a page of shelf category data from JSON already held in memory.
 */
final
public class OfflineCategoryLoadTask extends ShelfCategoryTask {

    @NonNull
    public final JSONObject categoryJson;

    /**
     * Constructor
     *
     * @param categoryJson          category data, one array of pages per label
     * @param get2CShelfCateDataPara query params
     * @param out                   result handler
     */
    public OfflineCategoryLoadTask(@NonNull App app,
                                   @NonNull TitledRecord get2CShelfCateDataPara,
                                   int index,
                                   @NonNull JSONObject categoryJson,
                                   @Nullable ShelfCategoryLoader.ShelfCategoryResponseHandler out) {
        super(app, get2CShelfCateDataPara, index, out);
        this.categoryJson = categoryJson;
    }

    /**
     * Offline category execution
     */
    static public void startLoad(
            @NonNull App app,
            @NonNull TitledRecord query,
            int index,
            @NonNull JSONObject categoryJson,
            @Nullable ShelfCategoryLoader.ShelfCategoryResponseHandler out,
            @Nullable ExecutorService executor) {
        // The offline request values are not read by doInBackground here.
        ApiTask.ApiRequest ar = new ApiTask.ApiRequest("offline", "offline");
        OfflineCategoryLoadTask task = new OfflineCategoryLoadTask(app, query, index, categoryJson, out);
        if (executor != null) {
            task.executeOnExecutor(executor, new ApiTask.ApiRequest[]{ar});
        }
        else {
            task.execute(new ApiTask.ApiRequest[]{ar});
        }
    }

    /**
     * Returns the requested page of the query's label from the held JSON.
     */
    @Override
    public final ApiResponse doInBackground(ApiTask.ApiRequest... request) {
        final TitledRecord query = this.query;
        try {
            // A missing label, or a value that is not an array, throws JSONException and ends in
            // the catch below.
            JSONArray jsonArr = categoryJson.getJSONArray(query.label);
            // query.current is 1-based: current 1 reads element 0, and current 3 on a two-page
            // array fails the length check. Current 0 gives -1, which passes the check, but
            // get(-1) then throws and is caught.
            int index = query.current - 1;

            if (jsonArr.length() <= index) {
                Logger.error("AsyncGetShelfCateDataOffline.doInBackground(): jsonArr.length() <= index");
                Logger.error("AsyncGetShelfCateDataOffline.doInBackground(): jsonArr.length() = " + jsonArr.length());
                Logger.error("AsyncGetShelfCateDataOffline.doInBackground(): index = " + index);
                return new ApiResponse(Integer.MIN_VALUE, "jsonArr.length() <= mGet2cShelfCateDataPara.getPage()");
            }


            // toString gives the element's JSON text, so an object page is handed on as serialized
            // JSON.
            String content = jsonArr.get(index).toString();
            return new ApiResponse(content);
        }
        catch (Exception e) {
            Logger.error("AsyncGetShelfCateDataOffline.doInBackground(): e = e");
            // Every failure becomes an Integer.MIN_VALUE response instead of an exception escaping
            // the task.
            return new ApiResponse(Integer.MIN_VALUE, e.toString());
        }
    }
}
