/*
 * Builds a browsable catalog of remotes: load fetches one RemotePackage per id from a
 * RemoteSession, then refreshAll derives the category list, the sorted company list, companies by
 * category and remote names by company, and stores them through RemotePrefs. Most getters read
 * those stored values back rather than the packages in memory, so init must run before load, and
 * load before any getter. The in-memory remotes list serves hasRemote and the derivations.
 * getRemotes fetches each package from the session again and appends the blank remote when the
 * session has one. The instance is a lazily created singleton.
 */
package app.main;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import analytics.EventLogger;
import app.remote.RemoteSession;
import app.remote.pack.RemotePackage;

public class RemoteManager
{
    private static RemoteManager instance;
    private RemoteSession source;
    private RemotePrefs storage;
    private List<RemotePackage> remotes;

    private RemoteManager()
    {
    }

    public static RemoteManager getInstance()
    {
        if (instance == null)
        {
            instance = new RemoteManager();
        }
        return instance;
    }

    /**
     * Reads the categories back from storage, so updateCategories must already have saved them.
     * For each category it stores the companies, in load order, that have at least one remote
     * listing that category.
     */
    private void updateCompaniesByCategory()
    {
        List<String> categories = storage.loadCategories();
        Map<String, List<String>> filterMap = new HashMap<>();
        for (String categoryString : categories)
        {
            List<String> companies = getCompaniesWithCategory(categoryString);
            filterMap.put(categoryString, companies);
        }
        storage.saveCompaniesByCategory(filterMap);
    }

    /**
     * Collects distinct categories in the order they are met. For example, packages with {a, b}
     * and then {b, c} give [a, b, c], although the order inside one package follows its set's
     * iteration order.
     */
    private void updateCategories()
    {
        List<String> categories = new ArrayList<>();
        for (RemotePackage r : remotes)
        {
            Set<String> remoteFilters = r.categories;
            for (String s : remoteFilters)
            {
                if (!categories.contains(s))
                {
                    categories.add(s);
                }
            }
        }
        try
        {
            // Drops the empty category so it is never offered as a choice; remove returns false
            // when it is absent.
            categories.remove("");
        } catch (Exception ignored){}
        storage.saveCategories(categories);
    }

    /**
     * Distinct companies, sorted in natural String order, which is case-sensitive, so "Zeta" comes
     * before "alpha".
     */
    private void updateCompanies()
    {
        List<String> companies = new ArrayList<>();
        for (RemotePackage r : remotes)
        {
            if (!companies.contains(r.company))
            {
                companies.add(r.company);
            }
        }
        sortList(companies);
        storage.saveCompanies(companies);
    }

    /**
     * Reads companies from storage, so it must run after updateCompanies. Each company maps to the
     * names of its remotes, in load order.
     */
    private void updateRemotesByCompany()
    {
        Map<String, List<String>> rmap = new HashMap<>();

        List<String> companies = storage.loadCompanies();

        for (String comp : companies)
        {
            List<String> remotes = new ArrayList<>();
            // The local list shadows the field, so this.remotes is what names the loaded packages
            // here.
            for (RemotePackage r : this.remotes)
            {
                if (r.company.equals(comp))
                {
                    remotes.add(r.name);
                }
            }
            rmap.put(comp, remotes);
        }
        storage.saveRemotesByCompany(rmap);
    }

    /**
     * The order is required: updateCompaniesByCategory reads the categories saved by
     * updateCategories, and updateRemotesByCompany reads the companies saved by updateCompanies.
     */
    private void refreshAll()
    {
        updateCategories();
        updateCompanies();
        updateCompaniesByCategory();
        updateRemotesByCompany();
    }

    /**
     * storage stays null until this runs, so every method that reads or saves lists depends on it.
     */
    void init(Activity ctx)
    {
        storage = new RemotePrefs(ctx);
    }

    /**
     * Matches on the package name, which is the same id used to fetch the package from the
     * session.
     */
    public boolean hasRemote(String id)
    {
        for (RemotePackage pkg : remotes)
        {
            if (pkg.name.equals(id))
            {
                return true;
            }
        }
        return false;

    }

    /**
     * The blank remote is taken out of the caller's list, so it never enters the catalog;
     * getRemotes appends it separately at the end. Only the first occurrence is removed, and any
     * exception from the removal, such as from a list that does not support it, is ignored.
     */
    void load(List<String> remoteIds, RemoteSession source)
    {
        this.source = source;
        try
        {
            remoteIds.remove("blank_remote");
        }catch (Exception e){}
        loadRemotes(remoteIds);
        refreshAll();
    }

    List<String> getCompanies()
    {
        return storage.loadCompanies();
    }

    /**
     * Replaces the previous list entirely, one package per id, so duplicate ids give duplicate
     * packages.
     */
    private void loadRemotes(List<String> ids)
    {
        remotes = new ArrayList<>();
        for (String s : ids)
        {
            remotes.add(source.getRemoteConfig(s));
        }
    }

    /**
     * Sorts in place and returns the same list object.
     */
    private static List<String> sortList(List<String> myStringList)
    {
        Collections.sort(myStringList);
        return myStringList;
    }

    private List<String> getCompaniesWithCategory(String categoryString)
    {
        List<String> comps = new ArrayList<>();
        for (RemotePackage r : remotes)
        {
            // A company is added at most once; once it is found, its other remotes are skipped.
            if (!comps.contains(r.company))
            {
                // check if that filter is contained in the remotes allowed remote
                for (String s : r.categories)
                {
                    //compare the strings
                    if (s.equals(categoryString))
                    {
                        comps.add(r.company);
                        break;
                    }
                }
            }
        }
        return comps;
    }

    /**
     * The list saved by the last load, already without the empty category.
     */
    public List<String> getCategories()
    {
        return storage.loadCategories();
    }

    /**
     * The first category, or null for a catalog with none, which lists every company and remote.
     */
    public String getFirstCategory()
    {
        List<String> categories = getCategories();
        return categories.isEmpty() ? null : categories.get(0);
    }

    public List<String> getCompaniesForCategory(String category)
    {
        // Returns null for a category with no entry; a null category (a catalog with no
        // categories) gives every company, as getRemotes accepts every remote for it.
        return category == null ? getCompanies() : storage.loadCompaniesByCategory().get(category);
    }

    /**
     * Looks up the company's remote names in the stored map, fetches each package from the session
     * again, and keeps those that pass the category filter. For example, with category "tv" and
     * remotes r1 {tv}, r2 {} and r3 {audio}, the result is r1, r2 and then the blank remote.
     */
    public List<RemotePackage> getRemotes(String category, String company)
    {
        // The timing covers the map load, every fetch and the blank remote; it is printed just
        // before returning.
        long prefsTimer = System.currentTimeMillis();
        Map<String, List<String>> prefs = storage.loadRemotesByCompany();
        List<RemotePackage> remotes = new ArrayList<>();

        List<String> remoteIds = prefs.get(company);
        for (String r : remoteIds)
        {
            EventLogger.logEvent3("trying to load the remote id: " + r + " from company: " + company + " and category: " + category);
            RemotePackage temp = source.getRemoteConfig(r);
            // A null category accepts every remote, and remotes with no categories match any
            // category.
            if (category == null || temp.categories.contains(category) || temp.categories.isEmpty())
            {
                remotes.add(temp);
            }
        }

        addBlankRemote(remotes);


        System.out.println("timer shared prefs: " + (System.currentTimeMillis() - prefsTimer));
        return remotes;
    }

    /**
     * Adds to the given list and returns that same list.
     */
    private List<RemotePackage> addBlankRemote(List<RemotePackage> list)
    {
        RemotePackage blank = source.getRemoteConfig("blank_remote");
        if (blank != null)
        {
            list.add(blank);
        }
        return list;
    }
}
