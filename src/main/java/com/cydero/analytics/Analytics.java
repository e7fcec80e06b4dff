/*
 * Holds one process-wide analytics instance that connects storage, device-token retrieval, event
 * queuing and flush scheduling, and routes calls between them. The initialize overloads build that
 * instance once under a class lock. They then post install tracking and a token check to a single
 * background executor. Queued events go to the events controller and the flush scheduler. A flush
 * runs only once a device token exists; otherwise a token is fetched first, and its success
 * callback calls the flush again. Before initialization, getInstance returns an inert subclass
 * whose overrides only log or hand back no-op objects.
 */
package com.cydero.analytics;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.cydero.analytics.api.AnalyticsApi;
import com.cydero.analytics.api.AnalyticsApiImpl;
import com.cydero.analytics.model.BuildType;
import com.cydero.analytics.model.EventDto;
import com.cydero.analytics.util.LogUtils;
import com.cydero.attribution.Attribution;
import com.cydero.errors.HockeyAppManager;
import com.cydero.experiments.ExperimentService;
import com.cydero.unity.UnitySupport;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Analytics {

	/**
	 * Builder.build fills each of these fields, from the builder or from a default, so none is
	 * null on a built instance. Only the inert instance from getInstance leaves them null.
	 */
	private AnalyticsApi api;
	private Settings settings;
	private DeviceDataRepository deviceDataRepository;
	private DeviceTokenProvider deviceTokenProvider;
	private EventsController eventsController;
	private PropertiesProvider propertiesProvider;
	private FlushScheduler flushScheduler;
	private ProfilePropertiesEditor profilePropertiesEditor;
	private InstallationTrackingController installationTrackingController;

	/**
	 * Written only inside the class lock. getInstance, isInitialized and the posted tasks read it
	 * without the lock.
	 */
	private static Analytics analytics;
	/**
	 * Background tasks run one at a time on a single worker thread, in the order they were
	 * submitted. An uncaught exception is logged, and the executor replaces the dead thread with a
	 * new one from this factory.
	 */
	private static Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(@NotNull Runnable runnable) {
			Thread thread = new Thread(runnable);
			thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable throwable) {
					LogUtils.logException(throwable);
				}
			});
			return thread;
		}
	});

	/**
	 * The settings here supply only the key and the default buffer folder. Any other Settings
	 * method keeps its inherited behaviour.
	 */
	public static void initialize(final Context context, final String apiKey) {
		initialize(context, new Settings() {
			@Override @NotNull
			public String apiKey() {
				return apiKey;
			}

			@Override
			public File bufferFolder() {
				return Settings.getDefaultBufferFolder(context);
			}
		});
	}

	/**
	 * Only the first call builds the instance. Later calls keep it and ignore their own settings,
	 * but each still posts install tracking and a token check that flushes once a token arrives.
	 */
	public static void initialize(final Context context, Settings settings) {
		synchronized (Analytics.class) {
			if (analytics == null) {
				analytics = new Builder().withSettings(settings).build(context);
			}
		}

		// Posted after the lock is released, so the caller never waits on install tracking or
		// token retrieval.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				analytics.installationTrackingController.maybeTrackInstall();
				analytics.ensureToken(true);
			}
		});
	}

	public static void initialize(Context context, String apiKey,
	                              @Nullable Logger logger,
	                              boolean installTrackingEnabled,
	                              boolean allowSysEventsAsCustomEvents
	) {

		SimpleSettings settings =
				new SimpleSettings(context, apiKey)
						.withSysAsCustomEvents(allowSysEventsAsCustomEvents)
						.withInstallTracking(installTrackingEnabled);

		// A null logger is simply not passed on to the settings.
		if (logger != null) {
			settings.withLogger(logger);
		}

		Analytics.initialize(context, settings);
	}

	/**
	 * Test entry point. It replaces any existing instance unconditionally, skips install tracking,
	 * and checks the token without flushing on success.
	 */
	@VisibleForTesting
	static void initialize(Context context, @NotNull Builder builder
	) {
		synchronized (Analytics.class) {
			analytics = builder.build(context);
		}
		executor.execute(new Runnable() {

			@Override
			public void run() {
				analytics.ensureToken(false);
			}
		});
	}

	/**
	 * Before initialization, every call creates a new inert instance. Its fields are null, so the
	 * overrides avoid them. Methods that are not overridden must cope with null fields, as
	 * scheduleFlush does.
	 */
	@NotNull
	public static Analytics getInstance() {
		if (analytics != null) {
			return analytics;
		} else {
			return new Analytics() {

				@Override
				public ProfilePropertiesEditor getProfilePropertiesEditor() {
					return NoOpFactory.create(ProfilePropertiesEditor.class);
				}

				@Override
				@SuppressWarnings("ConstantConditions")
				@Nullable
				public String getDeviceToken() {
					logNoOp("getDeviceToken");
					return null;
				}

				@Override
				public void getDeviceToken(DeviceTokenListener listener) {
					logNoOp("getDeviceToken", listener);
				}

				@Override
				void queueEvent(EventDto eventDto) {
					logNoOp("queueEvent", eventDto);
				}

				@Override
				void flushEvents() {
					logNoOp("flushEvents");
				}

				@Override
				DeviceDataRepository getDataRepo() {
					logNoOp("getDataRepo");
					return NoOpFactory.create(DeviceDataRepository.class);
				}

				@Override
				DeviceTokenProvider getDeviceTokenProvider() {
					return NoOpFactory.create(DeviceTokenProvider.class);
				}

				@Override
				AnalyticsApi getApi() {
					return NoOpFactory.create(AnalyticsApi.class);
				}

				void logNoOp(String methodName, Object... args) {
					// Null or empty args print as "no args". Otherwise they go through
					// Arrays.toString, so one event argument prints as " [event]".
					boolean argsEmpty = args == null || args.length == 0;
					LogUtils.log("[NO-OP] Ignoring call to method %s with %s. " +
							"Analytics SDK might not be initialized.", methodName,
							argsEmpty ? "no args" : " " + Arrays.toString(args)
					);
				}};
		}
	}

	public static boolean isInitialized() {
		return analytics != null;
	}

	public ProfilePropertiesEditor getProfilePropertiesEditor() {
		return profilePropertiesEditor;
	}

	@Nullable
	public String getDeviceToken() {
		return deviceTokenProvider.getDeviceToken();
	}

	/**
	 * A null listener falls back to the same token check as ensureToken, with no flush callback.
	 * Otherwise a cached token is handed to the listener at once on the caller's thread; if there
	 * is none, retrieval starts with the listener attached.
	 */
	public void getDeviceToken(final DeviceTokenListener listener) {
		if (listener == null) {
			ensureToken(false);
		} else {
			String deviceToken = deviceTokenProvider.getDeviceToken();
			if (deviceToken != null) {
				listener.onDeviceTokenRetrieved(deviceToken);
			} else {
				deviceTokenProvider.retrieveDeviceToken(api, listener);
			}
		}
	}

	/**
	 * Success callback used when a token check should flush. It publishes the token to the errors
	 * manager and to either the UnitySupport bridge or attribution. It then calls flushEvents,
	 * which flushes only if the provider now reports a token.
	 */
	private final DeviceTokenListener flushOnDeviceTokenRetrieved = new DeviceTokenListener() {

		@Override
		public void onDeviceTokenRetrieved(@NotNull String token) {
			HockeyAppManager.getInstance().setTitanDeviceToken(token);

			if (UnitySupport.isUnity()) {
				UnitySupport.invokeSendMessage("CyderoPlatform", "TitanDeviceTokenReceived", token);
			} else {
				Attribution.getSharedInstance().setTitanDeviceToken(token);
			}

			flushEvents();
		}

		@Override
		public void onDeviceTokenFailed(@NotNull Throwable throwable) {
			LogUtils.log("Analytics.onDeviceTokenFailed - Could not retrieve token");

			if (UnitySupport.isUnity()) {
				UnitySupport.invokeSendMessage("CyderoPlatform", "TitanDeviceTokenFailed", throwable.toString());
			} else {
				Attribution.getSharedInstance().setTitanDeviceTokenFailed();
			}
		}
	};

	/**
	 * With a cached token, this only republishes it (to experiments rather than attribution
	 * outside UnitySupport) and never flushes. Without a token it starts retrieval, attaching the
	 * flushing callback only when asked and passing null otherwise.
	 */
	private void ensureToken(boolean flushAfterEnsuring) {
		String deviceToken = deviceTokenProvider.getDeviceToken();
		if (deviceToken != null) {
			HockeyAppManager.getInstance().setTitanDeviceToken(deviceToken);
			if (UnitySupport.isUnity()) {
				UnitySupport.invokeSendMessage("CyderoPlatform", "TitanDeviceTokenReceived", deviceToken);
			} else {
				ExperimentService.getInstance().setTitanDeviceToken(deviceToken);
			}
		} else {
			deviceTokenProvider.retrieveDeviceToken(api, flushAfterEnsuring ? flushOnDeviceTokenRetrieved : null);
		}
	}

	/**
	 * Queueing never flushes directly; it only asks the scheduler. Events past the cache size are
	 * purged right after.
	 */
	void queueEvent(EventDto eventDto) {
		eventsController.queue(eventDto);
		eventsController.purge();
		scheduleFlush();
	}

	/**
	 * This null check is what lets the inert instance from getInstance, whose scheduler is null,
	 * accept scheduling calls, for example from a connectivity change that arrives before
	 * initialization.
	 */
	void scheduleFlush() {
		if (flushScheduler != null) {
			flushScheduler.schedule();
		}
	}

	void setCustomProfileProperty(String key, String value) {
		// This goes through the getter, not the field, so before initialization the inert
		// instance's no-op editor receives the value. The same holds for each overload below.
		getProfilePropertiesEditor().setCustomProperty(key, value);
	}

	void setCustomProfileProperty(String key, Boolean value) {
		getProfilePropertiesEditor().setCustomProperty(key, value);
	}

	void setCustomProfileProperty(String key, Long value) {
		getProfilePropertiesEditor().setCustomProperty(key, value);
	}

	void setCustomProfileProperty(String key, Double value) {
		getProfilePropertiesEditor().setCustomProperty(key, value);
	}


	void flushEvents() {
		// The token provider is read through the overridable getter. With no token,
		// ensureToken(true) fetches one, and its callback calls back into this method. With a
		// token, the controller's flush is requested.
		String deviceToken = getDeviceTokenProvider().getDeviceToken();
		if (deviceToken == null) {
			ensureToken(true);
		} else {
			eventsController.flush();
		}
	}

	public Settings getSettings() {
		return settings;
	}

	public DataRepository repository() {
		return deviceDataRepository;
	}

	public PropertiesProvider getPropertiesProvider() {
		return propertiesProvider;
	}

	/*
		Visible for testing
	 */
	@VisibleForTesting
	DeviceDataRepository getDataRepo() {
		return deviceDataRepository;
	}

	@VisibleForTesting
	DeviceTokenProvider getDeviceTokenProvider(){
		return deviceTokenProvider;
	}

	@VisibleForTesting
	AnalyticsApi getApi() {
		return api;
	}

	/**
	 * Builder for Analytics
	 */
	static class Builder {

		/**
		 * Each field stays null until its with-method sets it; build supplies defaults for the
		 * gaps.
		 */
		private AnalyticsApi api;
		private Settings settings;
		private InstallationTrackingController installationTrackingController;
		private DeviceDataRepository deviceDataRepository;
		private EventsController eventsController;
		private PropertiesProvider propertiesProvider;
		private DeviceStatus deviceStatus;
		private SequenceCounter sequenceCounter;
		private FlushScheduler flushScheduler;
		private ProfilePropertiesEditor profilePropertiesEditor;
		private DeviceTokenProvider deviceTokenProvider;

		/**
		 * Set an optional device token provider.
		 * Note: there is a default implementation
		 * @param deviceTokenProvider the device token provider
		 * @return a builder
		 */
		Builder withDeviceTokenProvider(DeviceTokenProvider deviceTokenProvider) {
			this.deviceTokenProvider = checkNull(deviceTokenProvider);
			return this;
		}

		/**
		 * Set an optional api.
		 * Note: there is a default implementation
		 * @param api the api
		 * @return a builder
		 */
		Builder withApi(AnalyticsApi api) {
			this.api = checkNull(api);
			return this;
		}

		/**
		 * Set an optional installation tracking controller.
		 * Note: there is a default implementation
		 * @param installationTrackingController the installation tracking controller
		 * @return a builder
		 */
		Builder withInstallationTrackingController(InstallationTrackingController installationTrackingController) {
			this.installationTrackingController = checkNull(installationTrackingController);
			return this;
		}

		/**
		 * Set an optional data repository.
		 * Note: there is a default implementation
		 * @param deviceDataRepository the data repo
		 * @return a builder
		 */
		Builder withDataRepo(DeviceDataRepository deviceDataRepository) {
			this.deviceDataRepository = checkNull(deviceDataRepository);
			return this;
		}

		/**
		 * Set the settings provider. Required before building.
		 * @param settings the settings provider
		 * @return a builder
		 */
		Builder withSettings(Settings settings) {
			this.settings = checkNull(settings);
			return this;
		}

		/**
		 * Set an optional event controller.
		 * Note: there is a default implementation
		 * @param eventsController the event controller
		 * @return a builder
		 */
		Builder withEventController(EventsController eventsController) {
			this.eventsController = checkNull(eventsController);
			return this;
		}

		/**
		 * Set an optional properties provider.
		 * Note: there is a default implementation
		 * @param propertiesProvider the properties provider
		 * @return a builder
		 */
		Builder withPropertiesProvider(PropertiesProvider propertiesProvider) {
			this.propertiesProvider = checkNull(propertiesProvider);
			return this;
		}

		/**
		 * Set an optional device status provider.
		 * Note: there is a default implementation
		 * @param deviceStatus the device status provider
		 * @return a builder
		 */
		Builder withDeviceStatus(DeviceStatus deviceStatus) {
			this.deviceStatus = checkNull(deviceStatus);
			return this;
		}

		/**
		 * Set an optional sequence counter provider.
		 * Note: there is a default implementation
		 * @param sequenceCounter a sequence counter provider
		 * @return a builder
		 */
		Builder withSequenceCounter(SequenceCounter sequenceCounter) {
			this.sequenceCounter = checkNull(sequenceCounter);
			return this;
		}

		/**
		 * Set an optional flush scheduler.
		 * Note: there is a default implementation
		 * @param flushScheduler the flush scheduler
		 * @return a builder
		 */
		Builder withFlushScheduler(FlushScheduler flushScheduler) {
			this.flushScheduler = checkNull(flushScheduler);
			return this;
		}

		/**
		 * Set an optional profile properties editor.
		 * Note: there is a default implementation
		 * @param profilePropertiesEditor the profile properties editor
		 * @return a builder
		 */
		Builder withProfilePropertiesEditor(ProfilePropertiesEditor profilePropertiesEditor
		) {
			this.profilePropertiesEditor = checkNull(profilePropertiesEditor);
			return this;
		}

		/**
		 * Build an instance of analytics
		 * @param context android context to use
		 * @return a new analytics instance
		 */
		@NotNull
		Analytics build(Context context
		) {
			// An Application is used as given; any other context is replaced by its application
			// context.
			Context appContext = context;
			if (!(context instanceof Application)) {
				appContext = context.getApplicationContext();
			}
			// getApplicationContext may return null. Settings is the only required part, so both
			// cases fail fast with NullPointerException.
			if (appContext == null) {
				throw new NullPointerException("Cannot create analytics with null context");
			} else if (this.settings == null) {
				throw new NullPointerException("Cannot create analytics with null settings");
			}

			// Supplied parts are copied first. Defaults below are created in dependency order: the
			// data repository before the properties provider, which comes before the api. The
			// token provider and api come before the events controller, and the controller and
			// scheduler come before the profile editor.
			Analytics analytics = new Analytics();
			analytics.api = api;
			analytics.installationTrackingController = installationTrackingController;
			analytics.settings = settings;
			analytics.deviceDataRepository = deviceDataRepository;
			analytics.deviceTokenProvider = deviceTokenProvider;
			analytics.eventsController = eventsController;
			analytics.propertiesProvider = propertiesProvider;
			analytics.flushScheduler = flushScheduler;
			analytics.profilePropertiesEditor = profilePropertiesEditor;

			// Each default store gets its own distinct name, keeping the install, device-data and
			// general stores apart.
			if (analytics.installationTrackingController == null) {
				analytics.installationTrackingController = new InstallationTrackingController(
						new SharedPrefsDataRepository(appContext, "install_repo"));
			}

			if (analytics.deviceDataRepository == null) {
				analytics.deviceDataRepository = new SharedPrefsDeviceDataRepository(
						appContext, "device_data_repo");
			}

			if (analytics.deviceTokenProvider == null) {
				analytics.deviceTokenProvider = new DeviceTokenProviderImpl(
						new SharedPrefsDataRepository(appContext, "general_data_repo"));
			}

			if (analytics.propertiesProvider == null) {
				analytics.propertiesProvider = new PropertiesProviderImpl(
						analytics.deviceDataRepository, new DevicePropertiesProviderImpl(appContext),
						analytics.settings
				);
			}

			if (analytics.api == null) {
				analytics.api = new AnalyticsApiImpl(analytics.settings,
						analytics.propertiesProvider);
			}

			// The logger choice is process-wide because LogUtils is static, so every build
			// replaces it. Outside production builds, visible logs also show a long toast, and
			// when no logger was provided, ordinary messages are dropped.
			if (settings.getBuildType() != BuildType.PRODUCTION) {
				final Logger providedLogger = settings.logger();
				final Context ourAppContext = context.getApplicationContext();
				LogUtils.setLogger(new Logger() {
					@Override
					public void log(String message) {
						if (providedLogger != null) {
							providedLogger.log(message);
						}
					}

					@Override
					public void logException(Throwable t) {
						if (providedLogger != null) {
							providedLogger.logException(t);
						}
					}

					@Override
					public void visibleLog(String message) {
						Toast.makeText(ourAppContext, message, Toast.LENGTH_LONG).show();
						if (providedLogger != null) {
							providedLogger.visibleLog(message);
						}
					}
				});
			} else {
				LogUtils.setLogger(analytics.settings.logger());
			}

			// Device status and the sequence counter are used only by the default events
			// controller; a supplied controller leaves them unused.
			if (deviceStatus == null) {
				deviceStatus = new DeviceStatusImpl(appContext);
			}
			if (sequenceCounter == null) {
				sequenceCounter = SequenceCounterImpl.getInstance(appContext);
			}

			// This tests the builder's own field. A supplied controller was already copied into
			// the instance above.
			if (eventsController == null) {
				analytics.eventsController = new AsyncEventsController(
						analytics.settings, analytics.deviceTokenProvider, analytics.api,
						deviceStatus, sequenceCounter
				);
			}

			if (flushScheduler == null) {
				analytics.flushScheduler = new AlarmFlushScheduler(appContext, analytics.settings);
			}

			// The default editor reports changes through the final events controller and
			// scheduler, so it must be built last.
			if (profilePropertiesEditor == null) {
				ProfilePropertiesChangedImpl onProfilePropertiesChanged =
						new ProfilePropertiesChangedImpl(analytics.eventsController,
								analytics.flushScheduler
						);
				analytics.profilePropertiesEditor = new ProfilePropertiesEditorHandlerImpl(
						analytics.deviceDataRepository, onProfilePropertiesChanged
				);
			}

			return analytics;
		}

		private static <T> T checkNull(@Nullable T t) {
			if (t == null) {
				throw new IllegalStateException("Cannot be null");
			}

			return t;
		}
	}
}
