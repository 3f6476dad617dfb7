package android.databinding;

import android.view.View;

import com.calvero.voyage.R;
import com.calvero.voyage.databinding.ActivityAndroidPayBinding;
import com.calvero.voyage.databinding.FragmentHomeBinding;
import com.calvero.voyage.databinding.ListHomeCategoryTileBinding;
import com.calvero.voyage.databinding.ListHomeTileBinding;
import com.calvero.voyage.databinding.ListItemCategoryBinding;
import com.calvero.voyage.databinding.ListItemSpinnerCategoryBinding;

/**
 * Stands in for the mapper the data-binding compiler generates; DataBindingUtil creates one.
 * It maps the six bound layouts to their binding classes, and their root tags to the layouts.
 */
class DataBinderMapper {

    /** Read by ViewDataBinding; the app's minSdkVersion. */
    static final int TARGET_MIN_SDK = 19;

    /** Variable names by BR id, as the bindings' setVariable numbers them. */
    private static final String[] BR_NAMES = {"_all", "description", "imageResId", "title"};

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_android_pay:
                return ActivityAndroidPayBinding.bind(view, bindingComponent);
            case R.layout.fragment_home:
                return FragmentHomeBinding.bind(view, bindingComponent);
            case R.layout.list_home_category_tile:
                return ListHomeCategoryTileBinding.bind(view, bindingComponent);
            case R.layout.list_home_tile:
                return ListHomeTileBinding.bind(view, bindingComponent);
            case R.layout.list_item_category:
                return ListItemCategoryBinding.bind(view, bindingComponent);
            case R.layout.list_item_spinner_category:
                return ListItemSpinnerCategoryBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /** No bound layout uses merge, so there is never more than one root view. */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_android_pay_0":
                return R.layout.activity_android_pay;
            case "layout/fragment_home_0":
                return R.layout.fragment_home;
            case "layout/list_home_category_tile_0":
                return R.layout.list_home_category_tile;
            case "layout/list_home_tile_0":
                return R.layout.list_home_tile;
            case "layout/list_item_category_0":
                return R.layout.list_item_category;
            case "layout/list_item_spinner_category_0":
                return R.layout.list_item_spinner_category;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id < 0 || id >= BR_NAMES.length) {
            return null;
        }
        return BR_NAMES[id];
    }
}
