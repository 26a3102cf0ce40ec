/*
 * Models a service configuration response and each service entry inside it. The string constructor
 * lets the JsonModel base split the response, then loadServices builds child ServiceConfig objects
 * from "myServiceList" and "banner", each stored as an array or a single object. Each child goes
 * through the JSONObject constructor, which copies its values into the inherited maps, reads its
 * own fields and loads nested lists the same way. A map from serviceCategory to child backs
 * isServiceActive and getService.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceConfig extends JsonModel {

  protected boolean active;
  public String serviceDesc;
  public String serviceCategory;
  protected String param1;
  protected String param2;
  protected String param3;
  protected String param4;
  protected String param11;
  protected String param12;
  protected String param13;
  protected String param14;
  protected String minLimit;
  protected String maxLimit;
  public String homePageBannerUrl;
  public String hyperLinkedUrl;
  private HashMap<String, ServiceConfig> serviceMap;
  public ServiceItem.LinkType hyperLinkedUrlCta;
  public List<ServiceConfig> myServices;
  public List<ServiceConfig> banners;

  public ServiceConfig(String response) throws JSONException {
    super(response);
    serviceDesc = "";
    serviceCategory = "";
    banners = new ArrayList<>();
    homePageBannerUrl  = "";
    hyperLinkedUrl = "";
    hyperLinkedUrlCta = ServiceItem.LinkType.Empty;
    // loadServices reassigns banners and myServices from the parsed lists, which are null when the
    // key is absent, so the empty list set above does not survive that case.
    loadServices();
  }

  public ServiceConfig() {
    serviceDesc = "";
    serviceCategory = "";
    banners = new ArrayList<>();
    homePageBannerUrl  = "";
    hyperLinkedUrl = "";
    hyperLinkedUrlCta = ServiceItem.LinkType.Empty;
  }

  /**
   * Here parseFields supplies the string fields; banners and myServices end up null when this
   * child has no such lists.
   */
  public ServiceConfig(JSONObject object) throws JSONException {
    ModelParser.Companion.distributeJsonValues(object, mapJSONObject, mapJSONArray, mapJSONString);
    parseFields(object);
    loadServices();
  }

  public static List<ServiceItem> toServiceItems(List<ServiceConfig> serviceConfigs) {
    List<ServiceItem> serviceItems = new ArrayList<>();
    // A null input yields an empty list; each config's banner URL becomes the item URL, its
    // hyperlink the title and its CTA the type.
    if (serviceConfigs == null) return serviceItems;
    for (ServiceConfig config : serviceConfigs) {
      ServiceItem item = new ServiceItem();
      item.setUrl(config.homePageBannerUrl);
      item.setTitle(config.hyperLinkedUrl);
      item.setType(config.hyperLinkedUrlCta);
      serviceItems.add(item);
    }
    return serviceItems;
  }

  private void parseFields(JSONObject object) throws JSONException {
    // Boolean.valueOf gives true only for "true" in any case, so other text means inactive; a
    // non-string status makes the cast throw ClassCastException.
    active = isMissing(object, "status") ? false : Boolean.valueOf((String) object.get("status"));
    serviceCategory =
        isMissing(object, "serviceCategory") ? "" : (String) object.get("serviceCategory");
    serviceDesc = isMissing(object, "serviceDesc") ? "" : (String) object.get("serviceDesc");
    param1 = isMissing(object, "param1") ? "" : (String) object.get("param1");
    param2 = isMissing(object, "param2") ? "" : (String) object.get("param2");
    param3 = isMissing(object, "param3") ? "" : (String) object.get("param3");
    param4 = isMissing(object, "param4") ? "" : (String) object.get("param4");
    param11 = isMissing(object, "param11") ? "" : (String) object.get("param11");
    param12 = isMissing(object, "param12") ? "" : (String) object.get("param12");
    param13 = isMissing(object, "param13") ? "" : (String) object.get("param13");
    param14 = isMissing(object, "param14") ? "" : (String) object.get("param14");
    // The JSON keys are all lower case, unlike the field names.
    minLimit = isMissing(object, "minlimit") ? "" : (String) object.get("minlimit");
    maxLimit = isMissing(object, "maxlimit") ? "" : (String) object.get("maxlimit");
    homePageBannerUrl =
        isMissing(object, "homePageBannerUrl") ? "" : (String) object.get("homePageBannerUrl");
    hyperLinkedUrl =
        isMissing(object, "hyperLinkedUrl") ? "" : (String) object.get("hyperLinkedUrl");
    // valueOf throws IllegalArgumentException both for the "" used when the key is missing and for
    // any unknown or differently cased name, so both fall back to Empty.
    try {
      hyperLinkedUrlCta = ServiceItem.LinkType.valueOf(
          isMissing(object, "hyperLinkedUrlCTA") ? "" : (String) object.get("hyperLinkedUrlCTA"));
    } catch (IllegalArgumentException e) {
      hyperLinkedUrlCta = ServiceItem.LinkType.Empty;
    }
  }

  private String getServiceCategory() {
    return serviceCategory;
  }

  private boolean isActive() {
    return active;
  }

  private ArrayList<ServiceConfig> buildServiceList(final String arrayName,
      final Hashtable<String, JSONArray> arrays, final Hashtable<String, JSONObject> objects)
      throws JSONException {
    final JSONArray serviceDataArray = arrays.get(arrayName);
    final JSONObject serviceDataObject = objects.get(arrayName);
    ArrayList<ServiceConfig> allServices = null;
    // Returns null rather than an empty list when there is neither a usable array nor an object
    // under the key.
    if (isEmptyArray(serviceDataArray) && serviceDataObject == null) {
      return null;
    } else {
      allServices = new ArrayList<>();
      // A non-empty array wins over an object stored under the same name.
      if (!isEmptyArray(serviceDataArray)) {
        for (int i = 0; i< serviceDataArray.length();i++) {
          JSONObject object = serviceDataArray.getJSONObject(i);
          ServiceConfig serviceConfig = new ServiceConfig(object);
          allServices.add(serviceConfig);
        }
      } else {
        allServices.add(new ServiceConfig(serviceDataObject));
      }
      return allServices;
    }
  }

  private void loadServices() throws JSONException {
    // myServiceList is parsed twice, so serviceMap and myServices hold separate ServiceConfig
    // instances for the same entries.
    this.serviceMap = toServiceMap(buildServiceList("myServiceList", mapJSONArray, mapJSONObject));
    this.myServices = buildServiceList("myServiceList", mapJSONArray, mapJSONObject);
    this.banners = buildServiceList("banner", mapJSONArray, mapJSONObject);
  }

  private HashMap<String, ServiceConfig> toServiceMap(ArrayList<ServiceConfig> serviceList) {
    HashMap<String, ServiceConfig> result = new HashMap<>();
    if (serviceList == null) return result;
    for (ServiceConfig config : serviceList) {
      // Entries sharing a category overwrite earlier ones, so the last in list order wins; a
      // missing category becomes the empty-string key.
      result.put(config.getServiceCategory(), config);
    }
    return result;
  }

  public boolean isServiceActive(String serviceName) {
    if (serviceMap == null || !serviceMap.containsKey(serviceName)) return false;
    return serviceMap.get(serviceName).isActive();
  }

  public ServiceConfig getService(String serviceName) {
    if (serviceMap == null || !serviceMap.containsKey(serviceName)) return null;
    return serviceMap.get(serviceName);
  }

  public String getParam1() {
    return param1;
  }

  public String getParam2() {
    return param2;
  }

  public String getParam3() {
    return param3;
  }

  public String getParam4() {
    return param4;
  }

  public String getParam11() {
    return param11;
  }

  public String getParam12() {
    return param12;
  }

  public String getParam13() {
    return param13;
  }

  public String getParam14() {
    return param14;
  }

  public String getMaxLimit() {
    return maxLimit;
  }

  public String getMinLimit() {
    return minLimit;
  }
}
