/*
 * Persists the catalog's lists and maps as JSON strings in the app's SharedPreferences file, whose
 * name comes from the application's config. Gson handles the JSON, and each value is wrapped in a
 * holder object, so the stored JSON is an object with one field. The load methods unwrap that
 * field. Saves use apply, which writes to disk in the background but updates the in-memory
 * preferences at once, so RemoteManager can read back what it has just saved.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

import analytics.EventLogger;

class RemotePrefs
{
    private Gson gson;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String categoriesKey = "remoteSorterCategories";
    private String companiesKey = "remoteSorterCompanies";
    private String companiesByCategoryKey = "companiesByCategoryMap";
    private String remotesByCompanyKey = "remotesIdsByCompanyMap";

    RemotePrefs(Activity ctx)
    {
        initPrefs(ctx);
    }

    /**
     * The application context must be an AppProvider because of the cast. One editor is created
     * here and reused for every save.
     */
    private void initPrefs(Activity context)
    {
        String s = ((AppProvider)context.getApplicationContext()).getConfig()
                .getPrefsName();
        prefs = context.getSharedPreferences(s, Context.MODE_PRIVATE);
        editor = prefs.edit();
        gson = new GsonBuilder().create();
    }

    void saveCompanies(List<String> companies)
    {
        String json = gson.toJson(new StringListHolder(companies));
        editor.putString(companiesKey, json);
        editor.apply();
    }

    /**
     * The keys are category names and the values are company names, as built by RemoteManager.
     */
    Map<String, List<String>> loadCompaniesByCategory()
    {
        // The string comes from SharedPreferences and is parsed by Gson into StringListMapHolder
        // before its map is returned.
        String s = prefs.getString(companiesByCategoryKey, null);
        return gson.fromJson(s, StringListMapHolder.class).getMap();
    }

    Map<String, List<String>> loadRemotesByCompany()
    {
        String s = prefs.getString(remotesByCompanyKey, null);
        if (s != null)
        {
            // Logs the raw JSON only when something is stored.
            EventLogger.logEvent3("remotes map are: " + s);
        }
        return gson.fromJson(s, StringListMapHolder.class).getMap();
    }

    List<String> loadCompanies()
    {
        String json = prefs.getString(companiesKey, null);
        return gson.fromJson(json, StringListHolder.class).getList();
    }

    void saveCategories(List<String> categories)
    {
        String json = gson.toJson(new StringListHolder(categories));
        editor.putString(categoriesKey, json);
        editor.apply();
    }

    void saveRemotesByCompany(Map<String, List<String>> remotesByCompany)
    {
        String json = gson.toJson(new StringListMapHolder(remotesByCompany));
        editor.putString(remotesByCompanyKey, json);
        editor.apply();
    }

    List<String> loadCategories()
    {
        String json = prefs.getString(categoriesKey, null);
        return gson.fromJson(json, StringListHolder.class).getList();
    }

    void saveCompaniesByCategory(Map<String, List<String>> companiesByCategory)
    {
        String json = gson.toJson(new StringListMapHolder(companiesByCategory));
        editor.putString(companiesByCategoryKey, json);
        editor.apply();

    }

    /**
     * Gson serializes the private field by its name, so the stored JSON looks like {"list":[...]}.
     * Renaming the field changes the format, and values saved earlier would no longer fill it.
     */
    private class StringListHolder
    {
        private List<String> list;

        StringListHolder(List<String> strings)
        {
            this.list = strings;
        }

        public List<String> getList()
        {
            return list;
        }
    }

    /**
     * The stored JSON has the form {"map":{...}}, keyed by the field name, so the same renaming
     * rule applies as for StringListHolder.
     */
    private class StringListMapHolder
    {

        private Map<String, List<String>> map;

        StringListMapHolder(Map<String, List<String>> companiesByCategory)
        {
            this.map = companiesByCategory;
        }

        Map<String, List<String>> getMap()
        {
            return map;
        }
    }
}
