/*
 * Singleton of touch-feedback helpers that set a view's alpha: 0.6 while touched in three methods,
 * 0.4 in setViewFaded, and 1 otherwise. A null view is ignored.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ViewAlphaHelper {

    private Context context;
    /**
     * volatile is what lets double-checked locking publish a fully constructed instance to other
     * threads.
     */
    private static volatile ViewAlphaHelper instance = null;
    /**
     * The first caller's context is kept for the life of the process.
     */
    private ViewAlphaHelper(Context context){
        this.context = context;
    }
    /**
     *双重检查创建操作
     */
    public static ViewAlphaHelper getInstance(Context context){
        if(instance==null){
            synchronized (ViewAlphaHelper.class){
                if(instance==null){
                    instance = new ViewAlphaHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置View透明度
     */
    public void setViewAlpha(View view, boolean isTouch){
        if (view == null){
            return;
        }
        if (isTouch){
            view.setAlpha(0.6f);
        }else {
            view.setAlpha(1f);
        }
    }
    public void setTextViewAlpha(TextView view, boolean isTouch){
        if (view == null){
            return;
        }
        if (isTouch){
            view.setAlpha(0.6f);
        }else {
            view.setAlpha(1f);
        }
    }
    /**
     * 设置View透明度
     */
    public void setViewDimmed(View view, boolean isTouch){
        if (view == null){
            return;
        }
        if (isTouch){
            view.setAlpha(0.6f);
        }else {
            view.setAlpha(1f);
        }
    }
    /**
     * 设置View透明度
     */
    public void setViewFaded(View view, boolean isTouch){
        // Dims further than the other helpers, to 0.4, while touched.
        if (view == null){
            return;
        }
        if (isTouch){
            view.setAlpha(0.4f);
        }else {
            view.setAlpha(1f);
        }
    }
}
