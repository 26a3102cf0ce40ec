/*
 * Base adapter for a paged container. Subclasses report the page count and create, identify and
 * remove page objects. The container drives each update through startUpdate, instantiateItem or
 * destroyItem, setPrimaryItem and finishUpdate. Each ViewGroup method forwards to a deprecated
 * View overload, so a subclass may override either form. notifyDataSetChanged passes data changes
 * to one internal observer and to any number of registered observers.
 */
package app.ui;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PageAdapter
{
    private final DataSetObservable mObservable = new DataSetObservable();
    private DataSetObserver mObserver;

    /**
     * Default result of getItemPosition, meaning the item's position is unchanged.
     */
    private static final int POSITION_UNCHANGED = -1;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public void startUpdate(ViewGroup container)
    {
        startUpdate((View) container);
    }

    @Deprecated
    public void startUpdate(View container)
    {
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        return instantiateItem((View) container, position);
    }

    @Deprecated
    public Object instantiateItem(View container, int position)
    {
        // Reached only when a subclass overrides neither instantiateItem overload, so one of them
        // must be overridden; destroyItem follows the same rule.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }


    public void destroyItem(ViewGroup container, int position, Object object)
    {
        destroyItem((View) container, position, object);
    }

    @Deprecated
    public void destroyItem(View container, int position, Object object)
    {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }


    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        setPrimaryItem((View) container, position, object);
    }

    @Deprecated
    public void setPrimaryItem(View container, int position, Object object)
    {
    }


    public void finishUpdate(ViewGroup container)
    {
        finishUpdate((View) container);
    }

    @Deprecated
    public void finishUpdate(View container)
    {
    }

    public CharSequence getPageTitle(int position)
    {
        return null;
    }

    public float getPageWidth(int position)
    {
        return 1.f;
    }

    public int getItemPosition(Object object)
    {
        return POSITION_UNCHANGED;
    }

    public Parcelable saveState()
    {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader)
    {
    }

    public void notifyDataSetChanged()
    {
        // The internal observer is called under the adapter lock, so setInternalObserver cannot
        // swap it mid-call; registered observers are notified afterwards, outside the lock.
        synchronized (this)
        {
            if (mObserver != null)
            {
                mObserver.onChanged();
            }
        }
        mObservable.notifyChanged();
    }

    public void setInternalObserver(DataSetObserver observer)
    {
        synchronized (this)
        {
            mObserver = observer;
        }
    }


    public void registerDataSetObserver(DataSetObserver observer)
    {
        mObservable.registerObserver(observer);
    }


    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        mObservable.unregisterObserver(observer);
    }


}
