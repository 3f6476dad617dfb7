/*
 * Starts server requests for photo feeds, members, contests, events and event counts, and hands
 * each result to a TaskListener. Every public loader follows the same steps: it builds the request
 * with an adapter callback, stores it in that kind's field, registers it with addComm or addTask,
 * and then executes it. On completion the adapter passes the result on and unregisters that same
 * request with clearComm or clearTask. Comm requests start through execute() with no argument.
 * Most task requests start through execute with a string, which is empty except for the category
 * ID in loadPostsForCategory. Most adapters override only completed, while loadPhotopiaSubmissions
 * and loadPostsForCategory also handle cancel.
 */
package com.calvero.voyage.shimmer.task;

import android.support.annotation.NonNull;

import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.model.Presentation;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.ClearNewEventCountAsyncComm;
import com.calvero.voyage.task.GetActiveContestsAsyncComm;
import com.calvero.voyage.task.GetHomePhotopiaAsyncComm;
import com.calvero.voyage.task.GetMembersWithProductsTask;
import com.calvero.voyage.task.GetMyPhotosProductsTask;
import com.calvero.voyage.task.GetNewEventCountAsyncComm;
import com.calvero.voyage.task.ListMembersFollowingMeAsyncComm;
import com.calvero.voyage.task.SearchMembersAsyncComm;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.task.UpdateLastActiveAsyncComm;
import com.calvero.voyage.ui.LoadManager;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class ShimmerLoadManager extends LoadManager {

    public ShimmerLoadManager(@NonNull VoyageActivityDelegateContainer voyageActivity) {
        super(voyageActivity);
    }

    public ShimmerLoadManager(VoyageActivityDelegateContainer voyageActivity, ArrayList<Presentation> presentations, ArrayList<Presentation> secondPresentations, ArrayList<TripPost> tripPosts) {
        super(voyageActivity, presentations, secondPresentations, tripPosts);
    }

    public ShimmerLoadManager(VoyageActivityDelegateContainer voyageActivity, TaskListener taskListener) {
        super(voyageActivity, taskListener);
    }

    /**
     * There is one field per request kind. A second call of the same kind replaces the field, so
     * each completion callback clears the request it started, not whatever the field holds.
     */
    private ListPhotopiaForContestTask listPhotopiaForContestTask;
    private GetHomePhotopiaAsyncComm ghomet;
    /**
     * Shared by listMembersWithoutProducts and listMembersWithProducts, so whichever of the two
     * ran last holds its request here.
     */
    private GetMembersWithProductsTask getMembersWithProducts;
    private GetMyPhotosProductsTask gmprod;
    private GetNewEventCountAsyncComm getNewEventCountAsyncComm;
    private ClearNewEventCountAsyncComm clearNewEventCountAsyncComm;
    private GetEvents getEvents;
    private GetFollowingTripPostsTask gfollow;
    private GetFeaturedPhotopiaTask gfpt;
    /**
     * grpt and gsubmissionst have the same type but separate fields, so loadPhotopia and
     * loadPhotopiaSubmissions never overwrite each other's reference.
     */
    private GetPhotopiaTask grpt;
    private GetPhotopiaTask gsubmissionst;
    private GetPhotopiaFavoritesTask gpft;
    private GetFavoriteTripPostsTask gmyfavorites;
    private GetPhotopiaForPhraseTask gppt;
    private GetPhotopiaForSubsectionTask gpsubt;
    private GetPhotopiaForThemeTask gptt;
    private GetRandomPhotopiaTask grandpt;
    private GetAllPhotopiaTask gapt;
    private GetTalkPhotoTask gtpt;
    private GetActiveContestsAsyncComm getActiveContestsAsyncComm;
    private GetAllowancesAsyncComm gallow;
    private UpdateLastActiveAsyncComm updateLastActiveAsyncComm;
    private SearchMembersAsyncComm searchMembersAsyncComm;
    private ListMembersFollowingMeAsyncComm listMembersFollowingMeAsyncComm ;

    private ListShimmerPostsForCategory listShimmerPostsForCategory;



    public void clearNewEventsCount( TaskListener tl ) {
        // The request receives its listener through its own constructor, before any reference to
        // it exists, and a local captured by an anonymous class must be effectively final. So a
        // final one-element array is filled in right after construction, and the listener reads it
        // when the request completes.
        final ClearNewEventCountAsyncComm[] request = new ClearNewEventCountAsyncComm[1];
        clearNewEventCountAsyncComm = new ClearNewEventCountAsyncComm( voyageActivity, new TaskListenerAdapter() {
            public void completed( Object objectList ) {
                // The caller's listener sees the result first; the request is unregistered only
                // after tl.completed returns.
                tl.completed( objectList );
                clearComm( request[0] );
            }
        });
        request[0] = clearNewEventCountAsyncComm;
        // Registering comes before execute, so the request is already added by the time its
        // completion calls clearComm.
        addComm( clearNewEventCountAsyncComm );
        clearNewEventCountAsyncComm.execute();
    }
    
    public void getAllowances( TaskListener tl ) {
        final GetAllowancesAsyncComm[] request = new GetAllowancesAsyncComm[1];
        gallow = new GetAllowancesAsyncComm( voyageActivity, new TaskListenerAdapter() {
            public void completed( Object objectList ) {
                tl.completed( objectList );
                clearComm( request[0] );
            }
        });
        request[0] = gallow;
        addComm( gallow );
        gallow.execute();
    }
    
    public void listActiveContests ( TaskListener tl ) {
        final GetActiveContestsAsyncComm[] request = new GetActiveContestsAsyncComm[1];
        // Built from the listener alone, with no activity argument, as are listMembersFollowingMe,
        // searchMembers, loadHomePhotopia and updateLastActive.
        getActiveContestsAsyncComm = new GetActiveContestsAsyncComm( new TaskListenerAdapter() {
            public void completed( Object objectList ) {
                tl.completed( objectList );
                clearComm( request[0] );
            }
        });
        request[0] = getActiveContestsAsyncComm;
        addComm( getActiveContestsAsyncComm );
        getActiveContestsAsyncComm.execute();
    }
    
    public void listEvents( boolean isModal, TaskListener tl ) {
        final GetEvents[] request = new GetEvents[1];
        // isModal is only handed through to GetEvents; this class never reads it.
        getEvents = new GetEvents(voyageActivity, isModal, new TaskListenerAdapter() {
            public void completed( Object objectList ) {
                tl.completed( objectList );
                clearComm( request[0] );
            }
        });
        request[0] = getEvents;
        addComm( getEvents );
        getEvents.execute();;
    }

    public void listMembersFollowingMe( boolean isModal, TaskListener tl ) {
        final ListMembersFollowingMeAsyncComm[] request = new ListMembersFollowingMeAsyncComm[1];
        listMembersFollowingMeAsyncComm = new ListMembersFollowingMeAsyncComm( isModal, new TaskListenerAdapter() {
            public void completed( Object objectList ) {
                tl.completed( objectList );
                clearComm( request[0] );
            }
        });
        request[0] = listMembersFollowingMeAsyncComm;
        addComm( listMembersFollowingMeAsyncComm );
        listMembersFollowingMeAsyncComm.execute();
    }

    public void listMembersWithoutProducts( TaskListener tl ) {
        final GetMembersWithProductsTask[] request = new GetMembersWithProductsTask[1];
        // The arguments false and false are what set this call apart from listMembersWithProducts,
        // which passes true and the caller's seeAllMembers. Both are registered as tasks, yet they
        // start with execute() and no argument.
        getMembersWithProducts = new GetMembersWithProductsTask( voyageActivity, false, false, new TaskListenerAdapter() {
            public void completed( Object objectList ) {
                tl.completed( objectList );
                clearTask( request[0] );
            }
        });
        request[0] = getMembersWithProducts;
        addTask( getMembersWithProducts );
        getMembersWithProducts.execute();
    }

    public void listMembersWithProducts( boolean seeAllMembers, TaskListener tl ) {
        final GetMembersWithProductsTask[] request = new GetMembersWithProductsTask[1];
        getMembersWithProducts = new GetMembersWithProductsTask( voyageActivity, true, seeAllMembers, new TaskListenerAdapter() {
            public void completed( Object objectList ) {
                tl.completed( objectList );
                clearTask( request[0] );
            }
        });
        request[0] = getMembersWithProducts;
        addTask( getMembersWithProducts );
        getMembersWithProducts.execute();
    }

    public void loadPhotopiaProducts( TaskListener tl ) {
        final GetMyPhotosProductsTask[] request = new GetMyPhotosProductsTask[1];
        // The result is forwarded as an uncast Object, so the caller receives whatever the task
        // produced, including null.
        gmprod = new GetMyPhotosProductsTask( voyageActivity, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                tl.completed( objectList );
                clearTask( request[0] );
            }
        });
        request[0] = gmprod;
        addTask( gmprod );
        gmprod.execute();
    }

    public void loadPhotopiaForContest( int contestID, TaskListener tl, int offset, int limit ) {
        final ListPhotopiaForContestTask[] request = new ListPhotopiaForContestTask[1];
        listPhotopiaForContestTask = new ListPhotopiaForContestTask( contestID, voyageActivity, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                // The raw ArrayList cast lets null through, but a result that is not a list throws
                // ClassCastException inside completed, before clearTask is reached.
                tl.completed( (ArrayList)objectList );
                clearTask( request[0] );
            }
        }, offset, limit );
        request[0] = listPhotopiaForContestTask;
        addTask( listPhotopiaForContestTask );
        // The contest ID, offset and limit all go through the constructor, so the execute argument
        // carries nothing here.
        listPhotopiaForContestTask.execute( "" );
    }

    public void loadFeaturedPhotopia( TaskListener tl, int offset, int limit ) {
        final GetFeaturedPhotopiaTask[] request = new GetFeaturedPhotopiaTask[1];
        gfpt = new GetFeaturedPhotopiaTask( voyageActivity, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                tl.completed( (ArrayList)objectList );
                clearTask( request[0] );
            }
        }, offset, limit );
        request[0] = gfpt;
        addTask( gfpt );
        gfpt.execute( "" );
    }
    public void loadFollowingPhotopia( TaskListener tl, int offset, int limit ) {
        final GetFollowingTripPostsTask[] request = new GetFollowingTripPostsTask[1];
        gfollow = new GetFollowingTripPostsTask( voyageActivity, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                tl.completed( (ArrayList)objectList );
                clearTask( request[0] );
            }
        }, offset, limit );
        request[0] = gfollow;
        addTask( gfollow );
        gfollow.execute( "" );
    }
    public void loadPhotopia( TaskListener tl, int offset, int limit ) {
        final GetPhotopiaTask[] request = new GetPhotopiaTask[1];
        grpt = new GetPhotopiaTask( voyageActivity, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                tl.completed( (ArrayList)objectList );
                clearTask( request[0] );
            }
        }, offset, limit );
        request[0] = grpt;
        addTask( grpt );
        grpt.execute( "" );
    }
    public void loadHomePhotopia( TaskListener tl ) {
        final GetHomePhotopiaAsyncComm[] request = new GetHomePhotopiaAsyncComm[1];
        // Credentials.memberID() is evaluated once, as a constructor argument, when this method
        // runs.
        ghomet = new GetHomePhotopiaAsyncComm( Credentials.memberID(), new TaskListenerAdapter() {
            public void completed( Object objectList ) {
                tl.completed( objectList );
                clearComm( request[0] );
            }
        });
        request[0] = ghomet;
        addComm( ghomet );
        ghomet.execute();
    }
    public void loadRandomPhotopia( TaskListener tl, boolean photoical ) {
        final GetRandomPhotopiaTask[] request = new GetRandomPhotopiaTask[1];
        // The photoical flag follows the listener, and unlike the neighbouring feeds no offset or
        // limit is passed.
        grandpt = new GetRandomPhotopiaTask( voyageActivity, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                tl.completed( (ArrayList)objectList );
                clearTask( request[0] );
            }
        }, photoical );
        request[0] = grandpt;
        addTask( grandpt );
        grandpt.execute( "" );
    }
    public void loadMyFavorites( TaskListener tl, int offset, int limit ) {
        final GetFavoriteTripPostsTask[] request = new GetFavoriteTripPostsTask[1];
        gmyfavorites = new GetFavoriteTripPostsTask( voyageActivity, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                // The result is forwarded uncast, unlike in loadPhotopiaFavorites, so a result
                // that is not a list reaches the caller instead of throwing here.
                tl.completed( objectList );
                clearTask( request[0] );
            }
        }, offset, limit );
        request[0] = gmyfavorites;
        addTask( gmyfavorites );
        gmyfavorites.execute( "" );
    }
    public void loadPhotopiaFavorites( TaskListener tl, int offset, int limit ) {
        final GetPhotopiaFavoritesTask[] request = new GetPhotopiaFavoritesTask[1];
        gpft = new GetPhotopiaFavoritesTask( voyageActivity, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                tl.completed( (ArrayList)objectList );
                clearTask( request[0] );
            }
        }, offset, limit );
        request[0] = gpft;
        addTask( gpft );
        gpft.execute( "" );
    }
    public void loadPhotopiaForPhrase( TaskListener tl, String phrase, int offset, int limit) {
        final GetPhotopiaForPhraseTask[] request = new GetPhotopiaForPhraseTask[1];
        // phrase is handed to the task unchanged; a null or empty phrase is not checked here.
        gppt = new GetPhotopiaForPhraseTask( voyageActivity, phrase, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                tl.completed( objectList );
                clearTask( request[0] );
            }
        }, offset, limit );
        request[0] = gppt;
        addTask( gppt );
        gppt.execute( "" );
    }
    public void loadPhotopiaForSubsection( TaskListener tl, String subSection, int offset, int limit) {
        final GetPhotopiaForSubsectionTask[] request = new GetPhotopiaForSubsectionTask[1];
        // subSection is passed through as given, in the same position that phrase takes in
        // loadPhotopiaForPhrase.
        gpsubt = new GetPhotopiaForSubsectionTask( voyageActivity, subSection, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                tl.completed( objectList );
                clearTask( request[0] );
            }
        }, offset, limit );
        request[0] = gpsubt;
        addTask( gpsubt );
        gpsubt.execute( "" );
    }
    public void loadPhotopiaForTheme( TaskListener tl, int offset, int limit ) {
        final GetPhotopiaForThemeTask[] request = new GetPhotopiaForThemeTask[1];
        // No theme value is passed; only the activity, listener, offset and limit reach
        // GetPhotopiaForThemeTask.
        gptt = new GetPhotopiaForThemeTask( voyageActivity, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                tl.completed( objectList );
                clearTask( request[0] );
            }
        }, offset, limit );
        request[0] = gptt;
        addTask( gptt );
        gptt.execute( "" );
    }
    public void loadPhotopiaSubmissions( TaskListener tl, int offset, int limit ) {
        final GetPhotopiaTask[] request = new GetPhotopiaTask[1];
        // Same task class as loadPhotopia, with TripPost.ProductStates.Submitted as an extra
        // constructor argument, and kept in gsubmissionst so it does not replace grpt.
        gsubmissionst = new GetPhotopiaTask( voyageActivity, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                tl.completed( (ArrayList)objectList );
                clearTask( request[0] );
            }
            // A cancel reaches the caller as tl.cancelled(), and the error string is dropped.
            public void cancel( String error ) {
                tl.cancelled();
            }
        }, offset, limit, TripPost.ProductStates.Submitted );
        request[0] = gsubmissionst;
        addTask( gsubmissionst );
        gsubmissionst.execute( "" );
    }
    public void loadAllPhotopia( TaskListener tl ) {
        final GetAllPhotopiaTask[] request = new GetAllPhotopiaTask[1];
        // As in loadPhotopiaProducts, only the activity and listener reach the task; unlike that
        // method, this one starts with execute("").
        gapt = new GetAllPhotopiaTask( voyageActivity, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                tl.completed( objectList );
                clearTask( request[0] );
            }
        });
        request[0] = gapt;
        addTask( gapt );
        gapt.execute( "" );
    }

    /**
     * Loads a list of posts for the specified category.
     */
    public void loadPostsForCategory( int categoryID, int offset, int limit ) {
        // Reports through the inherited taskListener field rather than a parameter, so results go
        // to whichever listener LoadManager holds. This is the one loader that also calls
        // clearTask when its request is cancelled.
        final ListShimmerPostsForCategory[] request = new ListShimmerPostsForCategory[1];
        listShimmerPostsForCategory = new ListShimmerPostsForCategory( voyageActivity, offset, limit, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                // The cast is unchecked because of erasure, so a list holding other element types
                // passes here and fails only where its elements are read as TripPost.
                ArrayList<TripPost> tripPosts = (ArrayList<TripPost>)objectList;
                taskListener.completed( tripPosts );
                clearTask( request[0] );
            }

            // The message is not forwarded, since cancelled() takes no argument, and the request
            // is unregistered just as on completion.
            public void cancel( String message ) {
                taskListener.cancelled();
                clearTask( request[0] );
            }
        });
        request[0] = listShimmerPostsForCategory;
        addTask( listShimmerPostsForCategory );
        // The category ID is the only value sent as the execute argument, converted with
        // String.valueOf, so 42 becomes "42"; offset and limit go through the constructor.
        listShimmerPostsForCategory.execute( String.valueOf( categoryID ) );
    }
    public void loadTalkPhoto( TaskListener tl, int offset, int limit ) {
        final GetTalkPhotoTask[] request = new GetTalkPhotoTask[1];
        gtpt = new GetTalkPhotoTask( voyageActivity, new VoyageFragmentCallbackAdapter() {
            public void completed( Object objectList ) {
                tl.completed( (ArrayList)objectList );
                clearTask( request[0] );
            }
        }, offset, limit );
        request[0] = gtpt;
        addTask( gtpt );
        gtpt.execute( "" );
    }

    public void searchMembers( String query, TaskListener taskListener ) {
        final SearchMembersAsyncComm[] request = new SearchMembersAsyncComm[1];
        // The parameter named taskListener hides the inherited field of the same name, so the
        // listener below calls the caller's argument, not LoadManager's field.
        searchMembersAsyncComm = new SearchMembersAsyncComm( query, new TaskListenerAdapter() {
            public void completed(Object objectList) {
                taskListener.completed( objectList );
                clearComm( request[0] );
            }
        });
        request[0] = searchMembersAsyncComm;
        addComm(searchMembersAsyncComm);
        searchMembersAsyncComm.execute();
    }

    public void updateLastActive(TaskListener tl) {
        final UpdateLastActiveAsyncComm[] request = new UpdateLastActiveAsyncComm[1];
        // Built from the listener alone, and whatever the request reports is passed to tl uncast.
        updateLastActiveAsyncComm = new UpdateLastActiveAsyncComm( new TaskListenerAdapter() {
            public void completed(Object objectList) {
                tl.completed( objectList );
                clearComm(request[0]);
            }
        });
        request[0] = updateLastActiveAsyncComm;
        addComm(updateLastActiveAsyncComm);
        updateLastActiveAsyncComm.execute();
    }

    public void checkNewEventsCount(TaskListener tl) {
        final GetNewEventCountAsyncComm[] request = new GetNewEventCountAsyncComm[1];
        // Mirrors clearNewEventsCount, but each kind keeps its own field, so a check and a clear
        // do not replace each other's reference.
        getNewEventCountAsyncComm = new GetNewEventCountAsyncComm(voyageActivity, new TaskListenerAdapter() {
            public void completed(Object objectList) {
                tl.completed( objectList );
                clearComm(request[0]);
            }
        });
        request[0] = getNewEventCountAsyncComm;
        addComm( getNewEventCountAsyncComm );
        getNewEventCountAsyncComm.execute();
    }

}
