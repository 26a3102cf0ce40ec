/*
 * Opens one of two mini-statement fragments in a BaseActivityHome with a caller-supplied Bundle,
 * reached through the static instance field.
 */
package app.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;

import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

public final class MiniStatementNavigator {


    public static final MiniStatementNavigator.Companion instance = new MiniStatementNavigator.Companion(null);


    public static final class Companion {


        /**
         * Opens MiniStatementDetailFragment under its companion tag. A null activity or bundle
         * makes the Kotlin runtime check throw before any fragment work.
         */
        public final void openHistory(BaseActivityHome activityHome, Bundle bundle) {
            Intrinsics.checkNotNullParameter(activityHome, "activityHome");
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            activityHome.openFragmentByTag(MiniStatementDetailFragment.class, MiniStatementDetailFragment.Companion.getTag(), bundle);
        }

        public final void openDetails(BaseActivityHome activityHome, Bundle bundle) {
            Intrinsics.checkNotNullParameter(activityHome, "activityHome");
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            activityHome.openFragmentByTag(PrepaidMiniStatementFragment.class, PrepaidMiniStatementFragment.Companion.getTAG(), bundle);
        }

        private Companion() {
        }

        /**
         * The ignored marker lets the outer class build the otherwise private companion; instance
         * passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
