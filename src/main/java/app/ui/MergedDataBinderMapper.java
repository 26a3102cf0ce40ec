/*
 * Combines several data-binding mappers into one, answering each lookup with the first registered
 * mapper that returns a non-null or non-zero result. addMapper registers each mapper class once
 * and recursively adds that mapper's dependencies. When no mapper answers, loadFeatureMappers
 * tries to load the classes named in featureMapperNames, and the lookup is retried only if at
 * least one was added.
 */
package app.ui;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import android.util.Log;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MergedDataBinderMapper extends DataBinderMapper {
    /**
     * Mapper classes already registered; a duplicate class is ignored, which also stops recursion
     * when dependencies form a cycle.
     */
    private Set<Class<? extends DataBinderMapper>> classes = new HashSet();
    /**
     * Copy-on-write lists let lookups iterate while mappers are added, and let loadFeatureMappers
     * remove names from the list it is iterating without a ConcurrentModificationException.
     */
    private List<DataBinderMapper> mappers = new CopyOnWriteArrayList();
    private List<String> featureMapperNames = new CopyOnWriteArrayList();

    public MergedDataBinderMapper() {
    }

    public void addMapper(DataBinderMapper mapper) {
        Class mapperClass = mapper.getClass();
        // Set.add returns false for a class seen before, so neither the mapper nor its
        // dependencies are added twice.
        if (this.classes.add(mapperClass)) {
            this.mappers.add(mapper);
            List dataBinderMappers = mapper.collectDependencies();
            Iterator iterator = dataBinderMappers.iterator();

            while(iterator.hasNext()) {
                DataBinderMapper dataBinderMapper = (DataBinderMapper)iterator.next();
                this.addMapper(dataBinderMapper);
            }
        }

    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int i) {
        Iterator iterator = mappers.iterator();

        ViewDataBinding result;
        while(iterator.hasNext()) {
            DataBinderMapper mapper = (DataBinderMapper)iterator.next();
            result = mapper.getDataBinder(component, view, i);
            if (result != null) {
                return result;
            }
        }

        // The retry ends because each successful load removes a name; once nothing more loads,
        // found is false and null is returned.
        boolean found = this.loadFeatureMappers();
        return found ? this.getDataBinder(component, view, i) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int i) {
        Iterator iterator = mappers.iterator();

        ViewDataBinding result;
        while(iterator.hasNext()) {
            DataBinderMapper mapper = (DataBinderMapper)iterator.next();
            result = mapper.getDataBinder(component, views, i);
            if (result != null) {
                return result;
            }
        }

        boolean found = this.loadFeatureMappers();
        return found ? this.getDataBinder(component, views, i) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mappers) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        // Zero means no mapper knows the tag, and the same load-and-retry rule applies.
        return this.loadFeatureMappers() ? this.getLayoutId(tag) : 0;
    }

    @Override
    public String convertBrIdToString(int brId) {
        for (DataBinderMapper mapper : mappers) {
            String name = mapper.convertBrIdToString(brId);
            if (name != null) {
                return name;
            }
        }
        // A null name means not found, with the same load-and-retry rule.
        return this.loadFeatureMappers() ? this.convertBrIdToString(brId) : null;
    }

    /**
     * Returns true if any feature mapper was added. A class that cannot be found, or that is not a
     * DataBinderMapper, stays in the list and is tried again on the next miss; access and
     * instantiation failures are logged and also stay.
     */
    private boolean loadFeatureMappers() {
        boolean found = false;
        Iterator iterator = featureMapperNames.iterator();

        while(iterator.hasNext()) {
            String mapperName = (String)iterator.next();

            try {
                Class mapperClass = Class.forName(mapperName);
                if (DataBinderMapper.class.isAssignableFrom(mapperClass)) {
                    DataBinderMapper featureMapper = (DataBinderMapper)mapperClass.newInstance();
                    this.addMapper(featureMapper);
                    this.featureMapperNames.remove(mapperName);
                    found = true;
                }
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
                Log.e("MergedDataBinderMapper", "unable to add feature mapper for " + mapperName, e);
            } catch (InstantiationException e) {
                Log.e("MergedDataBinderMapper", "unable to add feature mapper for " + mapperName, e);
            }
        }

        return found;
    }
}
