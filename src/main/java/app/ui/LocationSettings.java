package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationSettings {


    /**
     * Queries the locationservice for the providers available on the
     * device and adds it to the resultset.
     *
     * @param LocationService The location service to be queried.
     *
     * @return A ProviderSetting list where each entry contains the name of the
     *         provider and if it is enabled.
     */
    public static List<ProviderSetting> buildFlags(LocationService LocationService) {

        // A null service yields an immutable empty list, while a null provider list yields a new
        // mutable one.
        if (LocationService == null)
            return Collections.emptyList();

        List<String> providers = LocationService.getAllProviders();

        List<ProviderSetting> result = new ArrayList<ProviderSetting>();

        if (providers == null)
            return result;

        // A provider whose enabled check throws is reported and left out, so the result can be
        // shorter than the provider list.
        for (String p : providers) {
            try {
                result.add(new ProviderSetting(p, LocationService.isProviderEnabled(p)));
            } catch (Exception e) {
                SdkMonitor.reportException(e);
            }
        }

        return result;
    }


    /**
     * Fixed snapshot of a provider's name and enabled state taken when it was queried.
     */
    public static class ProviderSetting {

        private final String name;
        private final boolean enabled;


        ProviderSetting(String name, boolean enabled) {
            this.name = name;
            this.enabled = enabled;
        }


        public String getName() {
            return name;
        }


        public boolean isEnabled() {
            return enabled;
        }

    }

}
