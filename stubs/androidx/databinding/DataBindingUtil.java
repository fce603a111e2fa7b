/*
 * Stand-in for the androidx data-binding runtime, which no registry serves here: inflates a
 * layout and builds its generated binding through the app's DataBinderMapper.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {

    /**
     * Package of the app's generated mapper (<package>.DataBinderMapperImpl). The data-binding
     * compiler would write a class that names it; here it is loaded by name.
     */
    private static final String APP_MAPPER_PACKAGE = "de.solrovik.pdea";

    private static List<DataBinderMapper> sMappers;

    private DataBindingUtil() {
    }

    /**
     * Inflates layoutId into parent (attached or not, as inflate does) and returns the binding of
     * the inflated views, or null if no mapper knows the layout.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        final boolean useChildren = parent != null && attachToParent;
        final int startChildren = useChildren ? parent.getChildCount() : 0;
        final View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!useChildren) {
            return (T) bind(view, layoutId);
        }
        final int endChildren = parent.getChildCount();
        final int childrenAdded = endChildren - startChildren;
        if (childrenAdded == 1) {
            return (T) bind(parent.getChildAt(endChildren - 1), layoutId);
        }
        View[] children = new View[childrenAdded];
        for (int i = 0; i < childrenAdded; i++) {
            children[i] = parent.getChildAt(i + startChildren);
        }
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(null, children, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    private static ViewDataBinding bind(View root, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    /** The app's mapper and, depth first, the mappers it depends on. */
    private static synchronized List<DataBinderMapper> mappers() {
        if (sMappers == null) {
            sMappers = new ArrayList<>();
            try {
                Class<?> appMapper = Class.forName(APP_MAPPER_PACKAGE + ".DataBinderMapperImpl");
                addMapper((DataBinderMapper) appMapper.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No data binder mapper in " + APP_MAPPER_PACKAGE, e);
            }
        }
        return sMappers;
    }

    private static void addMapper(DataBinderMapper mapper) {
        for (DataBinderMapper existing : sMappers) {
            if (existing.getClass() == mapper.getClass()) {
                return;
            }
        }
        sMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(dependency);
        }
    }
}
