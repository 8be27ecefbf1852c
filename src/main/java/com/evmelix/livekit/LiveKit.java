package com.evmelix.livekit;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

/**
 * Process-wide entry point of the live quiz: the app hands it the quiz user's auth info and wallet
 * balance through providers, and observes whether a sprint is live.
 */
public class LiveKit {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static LiveKit instance;

    private QuizAuthInfoProvider quizAuthInfoProvider;
    private QuizBalanceInfoProvider quizBalanceInfoProvider;
    /**
     * Held weakly: the observer is the app's main activity, which must not outlive its screen here.
     */
    private WeakReference<ILiveStatusObserver> iLiveStatusObserver;

    public static LiveKit getInstance() {
        if (instance == null) {
            synchronized (LiveKit.class) {
                // This is checked again under the lock, so two threads racing here still create
                // only one instance.
                if (instance == null) {
                    instance = new LiveKit();
                }
            }
        }
        return instance;
    }

    protected LiveKit() {
    }

    /**
     * This is null until the app sets a provider.
     */
    public QuizAuthInfoProvider getQuizAuthInfoProvider() {
        return quizAuthInfoProvider;
    }

    public void setQuizAuthInfoProvider(QuizAuthInfoProvider quizAuthInfoProvider) {
        this.quizAuthInfoProvider = quizAuthInfoProvider;
    }

    public QuizBalanceInfoProvider getQuizBalanceInfoProvider() {
        return quizBalanceInfoProvider;
    }

    public void setQuizBalanceInfoProvider(QuizBalanceInfoProvider quizBalanceInfoProvider) {
        this.quizBalanceInfoProvider = quizBalanceInfoProvider;
    }

    public ILiveStatusObserver getiLiveStatusObserver() {
        // This is null when no observer was set or the observer has been collected.
        return iLiveStatusObserver == null ? null : iLiveStatusObserver.get();
    }

    public void setiLiveStatusObserver(ILiveStatusObserver observer) {
        // Passing null clears the observer.
        this.iLiveStatusObserver = observer == null ? null : new WeakReference<>(observer);
    }

    /**
     * Told whether the first coming sprint is live each time the live card loads.
     */
    public interface ILiveStatusObserver {
        void onStatusChanged(boolean status);
    }

    /**
     * Gives the quiz token of the signed-in user, which the quiz server is connected with.
     */
    public interface QuizAuthInfoProvider {
        void getQuizAuthInfoProvider(QuizAuthInfoCallback cb);

        interface QuizAuthInfoCallback {
            void getAuthInfo(String token);
        }
    }

    /**
     * Gives the user's wallet balance (zero when it can't be had), where the quiz prizes go.
     */
    public interface QuizBalanceInfoProvider {
        void getQuizBalanceInfoProvider(QuizBalanceInfoCallback cb);

        interface QuizBalanceInfoCallback {
            void getQuizBalanceInfo(BigDecimal balance);
        }
    }
}
