/*
 * Runs the app's background loads for shows, menus, promos, products, photos and configuration,
 * and keeps the loaded lists in fields read through getters. loadShows starts a chain: running
 * presentations, then (in parallel) merchant product lines, optional public trips and upcoming
 * presentations, then menu trips, all menu posts with products, promos and promo posts, which ends
 * with taskListener.completed(allMenuPosts). Other loads hand their result straight to the shared
 * taskListener or to a listener passed in. Most loads register their task or comm through
 * addTask/addComm before executing, and the completion callbacks remove it again, so stop() can
 * cancel whatever is still in flight.
 */
package com.calvero.voyage.ui;

import android.support.annotation.NonNull;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.model.Configuration;
import com.calvero.voyage.model.Presentation;
import com.calvero.voyage.model.ProductLine;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.service.ServerAdapter;
import com.calvero.voyage.shimmer.task.GetFavoriteTripPostsTask;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.store.Promo;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.task.BaseAsyncComm;
import com.calvero.voyage.task.BaseAsyncTask;
import com.calvero.voyage.task.GetAllMenuPostsWithProductsTask;
import com.calvero.voyage.task.GetConfigurationAsyncComm;
import com.calvero.voyage.task.GetMemberPhotosTask;
import com.calvero.voyage.task.GetMemberProductPostsTask;
import com.calvero.voyage.task.GetMenuPostsTask;
import com.calvero.voyage.task.GetMenuTripsTask;
import com.calvero.voyage.task.GetMyPhotosProductsTask;
import com.calvero.voyage.task.GetOpenProductsTask;
import com.calvero.voyage.task.GetPostsForProductLine;
import com.calvero.voyage.task.GetProductLineTask;
import com.calvero.voyage.task.GetProductLinesForMerchantTask;
import com.calvero.voyage.task.GetProductsForProductLineAsyncComm;
import com.calvero.voyage.task.GetProductsTask;
import com.calvero.voyage.task.GetPromoPostsWithProductsTask;
import com.calvero.voyage.task.GetPromosTask;
import com.calvero.voyage.task.GetPublicTripsTask;
import com.calvero.voyage.task.GetRunningPresentationSummariesTask;
import com.calvero.voyage.task.GetTripsTask;
import com.calvero.voyage.task.GetUpcomingPresentationSummariesTask;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class LoadManager
{
    private static final String TAG_CLS = LoadManager.class.getSimpleName();

    /**
     * Shared listener for loads that take no listener argument; it stays null unless the
     * two-argument constructor or setTaskListener supplies it.
     */
    protected TaskListener taskListener;
    protected VoyageActivityDelegateContainer voyageActivity;

    public void setTaskListener(TaskListener TaskListener)
    {
        this.taskListener = TaskListener;
    }

    /**
     * Each of these fields holds the latest task of its kind so its completion callback can hand
     * that same instance to clearTask or clearComm; starting the same load again overwrites the
     * field.
     */
    private GetConfigurationAsyncComm gcachet;
    private GetPostsForProductLine gpfpl;
    private GetProductsForProductLineAsyncComm gppl;
    private GetRunningPresentationSummariesTask grps;
    private GetUpcomingPresentationSummariesTask gupt;
    private GetMenuTripsTask gmtt;
    private GetProductsTask gprod;
    private GetProductLinesForMerchantTask gplm;
    private GetProductLineTask gplt;
    private GetPublicTripsTask gptt;
    private GetPromosTask gpt;
    private GetAllMenuPostsWithProductsTask gamp;
    private GetPromoPostsWithProductsTask gppwp;
    private GetFavoriteTripPostsTask gfposts;
    private GetMemberPhotosTask gmempt;
    private GetMemberProductPostsTask gmpp;
    private GetMenuPostsTask gmpt;
    private GetMyPhotosProductsTask gmprod;

    public LoadManager(@NonNull VoyageActivityDelegateContainer voyageActivity)
    {
        this.voyageActivity = voyageActivity;
    }

    public LoadManager(VoyageActivityDelegateContainer voyageActivity
            , TaskListener TaskListener)
    {
        this.voyageActivity = voyageActivity;
        this.taskListener = TaskListener;
    }

    /**
     * Seeds three of the cached result lists so the getters return them without a new load; the
     * shared taskListener stays null here.
     */
    public LoadManager(VoyageActivityDelegateContainer voyageActivity
            , ArrayList<Presentation> presentations
            , ArrayList<Presentation> upcomingPresentations
            , ArrayList<TripPost> allMenuPosts)
    {
        this.voyageActivity = voyageActivity;
        this.presentations = presentations;
        this.upcomingPresentations = upcomingPresentations;
        this.allMenuPosts = allMenuPosts;
    }

    /**
     * Replaced wholesale by the running presentation list when loadShows completes.
     */
    private ArrayList<Presentation> presentations = new ArrayList<>();

    public ArrayList<Presentation> getPresentations()
    {
        return presentations;
    }

    private ArrayList<Presentation> upcomingPresentations = new ArrayList<>();

    public ArrayList<Presentation> getUpcomingPresentations()
    {
        return upcomingPresentations;
    }

    /**
     * Set by loadAllMenuPostsWithProducts; loadPromoPostsWithProducts then inserts promo posts at
     * its front, so this is the list the loadShows chain finally reports.
     */
    private ArrayList<TripPost> allMenuPosts = new ArrayList<>();

    public ArrayList<TripPost> getAllMenuPosts()
    {
        return allMenuPosts;
    }

    /**
     * Only ever appended to, so repeated loadPromos calls accumulate entries and index 0 stays the
     * first promo ever loaded.
     */
    private ArrayList<Promo> promos = new ArrayList<>();

    public ArrayList<Promo> getPromos()
    {
        return promos;
    }

    private ArrayList<TripPost> promoPosts = new ArrayList<>();

    public ArrayList<TripPost> getPromoPosts()
    {
        return promoPosts;
    }

    /**
     * Assigned by both loadProductLinesForMerchant variants; loadShows fills it through the
     * variant that reports nothing, so callers read it via getProductLines.
     */
    private ArrayList<ProductLine> productLines = new ArrayList<>();

    public ArrayList<ProductLine> getProductLines()
    {
        return productLines;
    }

    private ArrayList<TripPost> recentPhotos = new ArrayList<>();

    public ArrayList<TripPost> getRecentPhotos()
    {
        return recentPhotos;
    }

    private GetConfigurationAsyncComm gct;
    /**
     * Fetches the configuration and stores it with Credentials.setConfiguration before reporting
     * true; a null result reports cancelled instead, and the comm is cleared in both cases.
     */
    public void getConfiguration(@NonNull final TaskListener TaskListener)
    {
        gct = new GetConfigurationAsyncComm(voyageActivity, new TaskListenerAdapter()
        {
            @Override
            public void completed(Object result)
            {
                if (result != null)
                {
                    Credentials.setConfiguration((Configuration) result);
                    TaskListener.completed(true);
                }
                else
                {
                    TaskListener.cancelled();
                }

                clearComm(gct);
            }
        });

        addComm(gct);
        gct.execute();
    }

    public void handleCacheChanges()
    {
        handleCacheChanges(taskListener);
    }

    public void handleCacheChanges(@NonNull final TaskListener TaskListener)
    {
        // Each callback clears its own comm: PhotopiaMain runs two cache checks at once.
        final GetConfigurationAsyncComm[] own = new GetConfigurationAsyncComm[1];
        // The one-element array lets the anonymous callback reach the instance created in this
        // same statement, since a captured local must be effectively final; gcachet itself would
        // be overwritten if a second check started first.
        gcachet = own[0] = new GetConfigurationAsyncComm(voyageActivity, new TaskListenerAdapter()
        {
            @Override
            public void completed(Object result)
            {
                if (result != null)
                {
                    Configuration c = (Configuration)result;

                    // @@ check to see if we have any app configuration changes that would require a client cache clear
                    Configuration currentConfiguration = Credentials.getConfiguration();

                    boolean contentCleared = false;
                    // For example, a stored ImageCacheVersion of 3 against a server value of 4
                    // clears the response cache and sets contentCleared; equal or lower server
                    // values leave the cache alone.
                    if (currentConfiguration.ImageCacheVersion < c.ImageCacheVersion)
                    {
                        // @@ clear the old image cache and notify user?
                        Voyage.clearResponseCache();
                        contentCleared = true;
                    }

                    if (currentConfiguration.ContentCacheVersion < c.ContentCacheVersion)
                    {
                        // @@ flush okhttp cache
                        ServerAdapter.clearOkHttpCache();
                        contentCleared = true;
                    }

                    // The lounge flag is only ever set to true here, never reset.
                    if (currentConfiguration.LastLoungeActivity < c.LastLoungeActivity)
                    {
                        Prefs.saveLoungeIsActive(true);
                    }

                    // Stored after the comparisons, so the next check compares against this server
                    // configuration.
                    Credentials.setConfiguration(c);

                    // The Boolean tells whether either cache was cleared; a newer
                    // LastLoungeActivity alone still reports false.
                    TaskListener.completed(new Boolean(contentCleared));
                }
                else
                {
                    TaskListener.cancelled();
                }

                clearComm(own[0]);
            }
        });

        addComm(gcachet);
        gcachet.execute();
    }

    /**
     * Loads the menu trips, replaces the Menu trip group, starts an open-products fetch when none
     * are stored, then continues the chain with loadAllMenuPostsWithProducts. An error goes to the
     * shared listener and ends the chain there.
     */
    private void loadMenu()
    {
        GetTripsTask.GetTripsCallback tripsCallback = new GetTripsTask.GetTripsCallback()
        {
            @Override
            public void completed(JSONArray result)
            {
                ArrayList<Trip> trips = Trip.replaceTrips(result, Trip.TripGroup.Menu);

                // if we don't have any open products then do a call to get some
                if (!Product.hasProducts())
                {
                    // This fetch is never added to runningTasks, so stop() does not cancel it.
                    new GetOpenProductsTask(voyageActivity, new VoyageFragmentCallbackAdapter()
                    {
                    }).execute();
                }

                loadAllMenuPostsWithProducts(trips);
                clearTask(gmtt);
            }

            @Override
            public void error(String error)
            {
                taskListener.error(error); // show actual error message
                clearTask(gmtt);
            }
        };

        gmtt = new GetMenuTripsTask(voyageActivity, tripsCallback);
        addTask(gmtt);
        gmtt.execute();
    }

    /**
     * Stores the result as allMenuPosts and then continues with loadPromos.
     */
    public void loadAllMenuPostsWithProducts(@NonNull List<Trip> trips)
    {
        gamp = new GetAllMenuPostsWithProductsTask(voyageActivity, new VoyageFragmentCallbackAdapter()
        {
            @Override
            public void completed(Object result)
            {
                allMenuPosts = (ArrayList<TripPost>) result;
                loadPromos();
                clearTask(gamp);
            }
        });

        addTask(gamp);
        gamp.execute("ignored");
    }

    /**
     * Passes the result unchanged to the listener given here rather than to the shared one.
     */
    public void loadFavorites(final TaskListener TaskListener)
    {
        gfposts = new GetFavoriteTripPostsTask(voyageActivity, new VoyageFragmentCallbackAdapter()
        {
            @Override
            public void completed(Object result)
            {
                TaskListener.completed(result);
                clearTask(gfposts);
            }
        });

        addTask(gfposts);
        gfposts.execute("");
    }

    /**
     * Member id, public filter and paging values all go to the task; the post list reaches the
     * listener given here.
     */
    public void loadMemberPhotos(int memberId
            , boolean publicdOnly
            , final TaskListener TaskListener
            , int page
            , int pageSize)
    {
        gmempt = new GetMemberPhotosTask(voyageActivity, new VoyageFragmentCallbackAdapter()
        {
            @Override
            public void completed(Object result)
            {
                TaskListener.completed((ArrayList<TripPost>)result);
                clearTask(gmempt);
            }
        }, memberId, publicdOnly, page, pageSize);

        addTask(gmempt);
        gmempt.execute("");
    }

    /**
     * Reports the member's product posts through the shared taskListener.
     */
    public void loadMemberProductsPosts(int memberId)
    {
        gmpp = new GetMemberProductPostsTask(voyageActivity, new VoyageFragmentCallbackAdapter()
        {
            @Override
            public void completed(Object result)
            {
                taskListener.completed((ArrayList<TripPost>)result);
                clearTask(gmpp);
            }
        }, memberId);

        addTask(gmpp);
        gmpp.execute("");
    }

    /**
     * The menu id is the task's execute argument; the posts go to the shared taskListener.
     */
    public void loadMenuPosts(String menuID)
    {
        gmpt = new GetMenuPostsTask(voyageActivity, new VoyageFragmentCallbackAdapter()
                {
                    @Override
                    public void completed(Object result)
                    {
                        taskListener.completed((ArrayList<TripPost>)result);
                        clearTask(gmpt);
                    }
                });

        addTask(gmpt);
        gmpt.execute(menuID);
    }

    /**
     * Reached only after loadProducts' fetch completes; its callback defers to the adapter's
     * default completed and reports nothing itself.
     */
    private void loadMyPhotosProducts()
    {
        gmprod = new GetMyPhotosProductsTask(voyageActivity, new VoyageFragmentCallbackAdapter()
        {
            @Override
            public void completed(Object result)
            {
                super.completed(result);
                clearTask(gmprod);
            }
        });

        addTask(gmprod);
        gmprod.execute();
    }

    /**
     * Before reporting, sets each returned post's product line and assigns that line's
     * getProducts() value to the post's Products field.
     */
    public void loadPostsForProductLine(final ProductLine productLine
            , boolean featuredOnly)
    {
        gpfpl = new GetPostsForProductLine(voyageActivity, new VoyageFragmentCallbackAdapter()
        {
            @Override
            public void completed(Object result)
            {
                ArrayList<TripPost> list = (ArrayList<TripPost>) result;
                for (TripPost tp:list)
                {
                    tp.setProductLine(productLine);
                    tp.Products = productLine.getProducts();
                }
                taskListener.completed(list);
                clearTask(gpfpl);
            }
        }, featuredOnly);

        addTask(gpfpl);
        // transform int to string
        gpfpl.execute(String.valueOf(productLine.getProductLineID()));
    }

    /**
     * Does nothing when Product.hasProducts() is true; otherwise fetches products, clears that
     * task, then loads the my-photos products.
     */
    public void loadProducts()
    {
        if (!Product.hasProducts())
        {
            gprod = new GetProductsTask(voyageActivity, new VoyageFragmentCallbackAdapter()
            {
                @Override
                public void completed(Object result)
                {
                    clearTask(gprod);
                    loadMyPhotosProducts();
                }
            }, true, true);

            addTask(gprod);
            gprod.execute();
        }
    }

    /**
     * Clears the task before reporting, so a listener that starts another product-line load is not
     * affected by this clearing.
     */
    public void loadProductLine(int productLineId)
    {
        gplt = new GetProductLineTask(voyageActivity, new TaskListenerAdapter()
        {
            @Override
            public void completed(Object result)
            {
                clearTask(gplt);
                taskListener.completed(result);
            }
        }, productLineId);

        addTask(gplt);
        gplt.execute();
    }

    public void loadProductLinesForMerchant(int merchantId)
    {
        gplm = new GetProductLinesForMerchantTask(voyageActivity, new TaskListenerAdapter()
        {
            @Override
            public void completed(Object result)
            {
                clearTask(gplm);
                productLines = (ArrayList<ProductLine>) result;

            }
        }, merchantId);

        addTask(gplm);
        gplm.execute();
    }

    /**
     * Same load as loadProductLinesForMerchant, but also reports the stored lines and forwards
     * errors to the shared taskListener.
     */
    public void loadProductLinesForMerchantWithListener(int merchantId)
    {
        gplm = new GetProductLinesForMerchantTask(voyageActivity, new TaskListenerAdapter()
        {
            @Override
            public void completed(Object result)
            {
                clearTask(gplm);
                productLines = (ArrayList<ProductLine>) result;
                taskListener.completed(productLines);
            }

            @Override
            public void error(String error)
            {
                taskListener.error(error);
            }
        }, merchantId);

        addTask(gplm);
        gplm.execute();
    }

    /**
     * Registered as a comm rather than a task, so stop() cancels it through cancel() instead of
     * cancel(true).
     */
    public void loadProductsForProductLine(int productLineId)
    {
        gppl = new GetProductsForProductLineAsyncComm(new TaskListenerAdapter()
        {
            @Override
            public void completed(Object result)
            {
                clearComm(gppl);
                taskListener.completed(result);
            }
        }, productLineId);

        addComm(gppl);
        gppl.execute();
    }

    /**
     * An empty promo list ends the chain by reporting allMenuPosts without promo posts; otherwise
     * the promos are added and the chain continues with the first promo's posts.
     */
    public void loadPromos()
    {
        gpt = new GetPromosTask(voyageActivity, new VoyageFragmentCallbackAdapter()
        {
            @Override
            public void completed(Object result)
            {
                ArrayList<Promo> list = (ArrayList<Promo>) result;
                if (list.isEmpty())
                {
                    taskListener.completed(allMenuPosts);
                }
                else
                {
                    promos.addAll(list); // @@ for now only the first promo's posts are loaded
                    loadPromoPostsWithProducts(promos.get(0).getPromoID());
                }
                clearTask(gpt);
            }
        });

        addTask(gpt);
        gpt.execute();
    }

    public void loadPromoPostsWithProducts(int promoId)
    {
        gppwp = new GetPromoPostsWithProductsTask(voyageActivity, new VoyageFragmentCallbackAdapter()
        {
            @Override
            public void completed(Object result)
            {
                promoPosts = (ArrayList<TripPost>) result;
                // Inserting at index 0 puts promo posts first: menu posts [m1, m2] and promo posts
                // [p1] become [p1, m1, m2].
                allMenuPosts.addAll(0, promoPosts);
                taskListener.completed(allMenuPosts);
                clearTask(gppwp);
            }
        }, promoId);

        addTask(gppwp);
        gppwp.execute("ignored");
    }

    /**
     * Replaces the Voyage trip group; with doCallback false the trips are only stored through
     * Trip.replaceTrips and the listener is not told, while errors are reported in either case.
     */
    public void loadPublicTrips(int count
            , boolean featuredOnly
            , final boolean doCallback)
    {
        GetTripsTask.GetTripsCallback tripsCallback = new GetTripsTask.GetTripsCallback()
        {
            @Override
            public void completed(JSONArray result)
            {
                ArrayList<Trip> trips = Trip.replaceTrips(result, Trip.TripGroup.Voyage);
                if (doCallback)
                {
                    taskListener.completed(trips);
                }

                clearTask(gptt);
            }

            @Override
            public void error(String error)
            {
                taskListener.error(error);
                clearTask(gptt);
            }
        };

        gptt = new GetPublicTripsTask(voyageActivity, featuredOnly, count, tripsCallback);
        addTask(gptt);
        gptt.execute();
    }

    /**
     * Entry point of the main chain; the running presentations and loadProducts are started
     * together, and the listener parameter is not used by this method's callbacks.
     */
    public void loadShows(final int merchantID
            , final TaskListener TaskListener)
    {
        VoyageFragmentCallbackAdapter callback = new VoyageFragmentCallbackAdapter()
        {
            @Override
            public void completed(Object result)
            {
                presentations = (ArrayList<Presentation>) result;
                loadProductLinesForMerchant(merchantID);

                // Public trips load only when credentials exist, and silently, because doCallback
                // is false.
                if (Credentials.hasCredentials())
                {
                    loadPublicTrips(-1 // @@ all trips whether or not they are featured
                            , false
                            , false);
                }

                // Product lines and public trips are started without waiting for them; only the
                // upcoming-presentations branch leads on to the menu and the final report.
                loadUpcomingShows();
                clearTask(grps);
            }

            // A cancelled presentation load is reported as an error through the shared listener.
            @Override
            public void cancel(String error)
            {
                taskListener.error(error);
                clearTask(grps);
            }
        };

        grps = new GetRunningPresentationSummariesTask(voyageActivity, callback);
        addTask(grps);
        grps.execute();

        loadProducts();
    }

    /**
     * Stores the upcoming presentations and then continues with loadMenu; cancellation is reported
     * as an error.
     */
    private void loadUpcomingShows()
    {
        VoyageFragmentCallbackAdapter vfc = new VoyageFragmentCallbackAdapter()
        {
            @Override
            public void completed(Object result)
            {
                upcomingPresentations = (ArrayList<Presentation>) result;
                loadMenu();
                clearTask(gupt);
            }

            @Override
            public void cancel(String error)
            {
                taskListener.error(error);
                clearTask(gupt);
            }
        };

        gupt = new GetUpcomingPresentationSummariesTask(voyageActivity, vfc);
        addTask(gupt);
        gupt.execute();
    }

    // BEGIN TaskManager stuff
    private ArrayList<BaseAsyncTask> runningTasks = new ArrayList<>();
    /**
     * Tasks and comms are tracked in separate lists, each locked on itself so adds, clears and
     * stop() on the same list do not interleave.
     */
    private ArrayList<BaseAsyncComm> runningComm = new ArrayList<>();
    protected void addComm(@NonNull BaseAsyncComm comm)
    {
        synchronized (runningComm)
        {
            runningComm.add(comm);
        }
    }

    protected void addTask(@NonNull BaseAsyncTask task)
    {
        synchronized (runningTasks)
        {
            runningTasks.add(task);
        }
    }

    /**
     * Removes the first entry equal to the given comm and calls clear() on it; a comm not in the
     * list, for example after stop(), is a no-op.
     */
    protected void clearComm(@NonNull BaseAsyncComm comm)
    {
        synchronized (runningComm)
        {
            Iterator<BaseAsyncComm> it = runningComm.iterator();
            while (it.hasNext())
            {
                BaseAsyncComm c = it.next();
                if (c.equals(comm))
                {
                    c.clear();
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Only removes the task from tracking and does not cancel it.
     */
    protected void clearTask(@NonNull BaseAsyncTask task)
    {
        synchronized (runningTasks)
        {
            Iterator<BaseAsyncTask> it = runningTasks.iterator();
            while (it.hasNext())
            {
                BaseAsyncTask t = it.next();
                if (t.equals(task))
                {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Cancels every task not already cancelled, with interruption, cancels every comm, and empties
     * both lists, so later clearTask or clearComm calls for those instances find nothing.
     */
    public void stop()
    {
        synchronized (runningTasks)
        {
            Iterator<BaseAsyncTask> it = runningTasks.iterator();
            while (it.hasNext())
            {
                BaseAsyncTask t = it.next();
                if (!t.isCancelled()) t.cancel(true);
            }

            runningTasks.clear();
        }

        synchronized (runningComm)
        {
            Iterator<BaseAsyncComm> it = runningComm.iterator();
            while (it.hasNext())
            {
                BaseAsyncComm c = it.next();
                c.cancel();
                // @@ don't need to call clear()
            }

            runningComm.clear();
        }
    }
    // END TaskManager stuff
}
