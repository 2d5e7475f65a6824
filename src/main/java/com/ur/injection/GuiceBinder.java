/*
 * Guice module that asks each ServicesBinder to register bindings through this Binder during
 * configure, so the bind methods are meant to be called from there, as AbstractModule only allows
 * binding inside configure. If-absent defaults, injection targets and extra modules are queued and
 * applied after every ServicesBinder has run. Validated bind methods record an
 * interface-and-qualifier name in boundClass and throw GuiceBindException when that name comes
 * from a different Class object; the if-absent queues consult that map. Qualifiers come from
 * HasKey on implementations or from Qualifier-marked annotations on provider classes.
 */
package com.ur.injection;

import com.google.inject.AbstractModule;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;
import com.ur.util.logging.Log;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Qualifier;

class GuiceBinder extends AbstractModule implements Binder {
    
	/**
	 * Each is asked once, in iteration order, to bind through this module when Guice calls
	 * configure.
	 */
	Collection<ServicesBinder> binders;

	/**
	 * Map to keep track of the classes bound in Guice. The first String is of a format
	 * "Interface qualified name[:qualifier qualified name]". The second class is the Interface class.
	 * It only records bindings made through validateInterface or
	 * validateInterfaceWithQualifier. The provider overloads without validation never appear in
	 * it, so isBound cannot see them.
	 */
	Map<String, Class<?>> boundClass = new HashMap<String, Class<?>>();
	
    /**
     * Filled by injectWhenReady and handed to requestInjection only after all bindings are made.
     */
    private final List<Object> objectsToBeInjected = new ArrayList<Object>();
    /**
     * Filled by the install override; these modules are installed last in configure.
     */
    private final List<Module> toInstall = new ArrayList<Module>();

    /**
     * A default binding waiting for configure, applied only when no validated binding exists for
     * the bare interface name.
     */
    private class BindIfAbsent<T> {
    	private final Class<T> serviceInterface;
    	private final Class<T> serviceImplementation;
    	
    	public BindIfAbsent(Class<T> serviceInterface, Class<T> serviceImplementation) {
    		this.serviceInterface = serviceInterface;
    		this.serviceImplementation = serviceImplementation;
    	}
    }

    /**
     * Raw list; entries are checked in the order they were added.
     */
    private final List<BindIfAbsent> bindIfAbsent = new ArrayList<BindIfAbsent>();
    

    /**
     * Like BindIfAbsent, but checked against the interface name joined with the qualifier name.
     */
    private class BindIfAbsentWithQualifier<T> {
    	private final Class<T> serviceInterface;
    	private final Class<T> serviceImplementation;
    	private final Class<?> qualifier;
    	
    	public BindIfAbsentWithQualifier(Class<T> serviceInterface, Class<T> serviceImplementation, Class<?> qualifier) {
    		this.serviceInterface = serviceInterface;
    		this.serviceImplementation = serviceImplementation;
    		this.qualifier = qualifier;
    	}
    }

    private final List<BindIfAbsentWithQualifier> bindIfAbsentWithQualifier =
            new ArrayList<BindIfAbsentWithQualifier>();
    

    public GuiceBinder(Collection<ServicesBinder> binders) {
        this.binders = binders;
    }

    /**
     * The interface is validated before the try, so GuiceBindException is never caught here.
     * Without HasKey, getAnnotation returns null and annotation.value() throws
     * NullPointerException, which sends the binding to the unqualified path; with HasKey("x") the
     * instance is bound as Named("x"). Any other failure in the named path falls back the same
     * way.
     */
    @Override
    public <T> void bindInstance(Class<T> serviceInterface, T serviceImplementation) {
    	validateInterface(serviceInterface);
    	
        try {
            HasKey annotation = serviceImplementation.getClass().getAnnotation(HasKey.class);
            String value = annotation.value();
            bind(serviceInterface).annotatedWith(Names.named(value)).toInstance(serviceImplementation);
        } catch (Exception e) {
            bind(serviceInterface).toInstance(serviceImplementation);
        }
    }
    
    /**
     * Same as bindInstance, but HasKey is read from the implementation class, and Guice creates
     * the instance.
     */
    @Override
    public <T> void bindClass(Class<T> serviceInterface, Class<? extends T> serviceImplementation) {
    	validateInterface(serviceInterface);
    	
        try {
            HasKey annotation = serviceImplementation.getAnnotation(HasKey.class);
            String value = annotation.value();
            bind(serviceInterface).annotatedWith(Names.named(value)).to(serviceImplementation);
        } catch (Exception e) {
            bind(serviceInterface).to(serviceImplementation);
        }
    }

    
    @Override
    public <T> void bindInstanceWithQualifier(Class<T> serviceInterface, T serviceImplementation,
    		Class<? extends Annotation> qualifier) {
		
    	validateInterfaceWithQualifier(serviceInterface, qualifier);
    	
		try {
			// If the qualified key cannot be built, nothing is bound yet and the binding falls back
			// to unqualified. The boundClass key still carries the qualifier.
			bind(Key.get(serviceInterface, qualifier)).toInstance(serviceImplementation);
		} catch (Exception e) {
			Log.error("Failed to bind with qualifier", e);
			bind(serviceInterface).toInstance(serviceImplementation);
		}
    }

    /**
     * Like bindInstanceWithQualifier, falling back to an unqualified binding without logging.
     */
    @Override
	public <T> void bindClassWithQualifier(Class<T> serviceInterface,
			Class<? extends T> serviceImplementation, Class<? extends Annotation> qualifier) {
		
    	validateInterfaceWithQualifier(serviceInterface, qualifier);
		try {
			bind(Key.get(serviceInterface, qualifier)).to(serviceImplementation);
		} catch (Exception e) {
			bind(serviceInterface).to(serviceImplementation);
		}
	}

	/**
	 * Only queued: whether it applies is decided in configure after every ServicesBinder has run,
	 * so a validated binding of the same interface made by any ServicesBinder, before or after
	 * this call, still wins.
	 */
	@Override
	public <T> void bindClassIfAbsent(Class<T> serviceInterface, Class<? extends T> serviceImplementation) {
		bindIfAbsent.add(new BindIfAbsent(serviceInterface, serviceImplementation));
	}
	
	@Override
	public <T> void bindClassWithQualifierIfAbsent(Class<T> serviceInterface,
			Class<? extends T> serviceImplementation, Class<? extends Annotation> qualifier) {
		bindIfAbsentWithQualifier.add(new BindIfAbsentWithQualifier(serviceInterface, serviceImplementation, qualifier));
	}

    /**
     * The set binder is looked up again on each call; Guice shares one set per interface, so each
     * call adds one member. Validating also marks the interface as bound, so a queued if-absent
     * default for it is skipped.
     */
    @Override
    public <T> void bindToExtensionPoint(Class<T> extensionInterface, Class<? extends T> extensionImplementation) {
        validateInterface(extensionInterface);
        
    	Multibinder<T> setBinder = Multibinder.newSetBinder(binder(), extensionInterface);
        setBinder.addBinding().to(extensionImplementation);
    }
    
    @Override
    public <T> void bindKeyToExtensionPoint(Object key, Class<T> extensionInterface, 
    		Class<? extends T> extensionImplementation) {
    	validateInterface(extensionInterface);
    	
    	// The map's key type comes from the class of key, for an enum constant its enum type. Every
    	// key for one extension interface must share that class to end up in the same map.
    	Class<?> keyType = key instanceof Enum ? ((Enum<?>) key).getDeclaringClass() : key.getClass();
    	// Raw cast because the key type is only known at runtime.
    	MapBinder<Object, T> mapBinder = MapBinder.newMapBinder(binder(), (Class)keyType, extensionInterface);
		mapBinder.addBinding(key).to(extensionImplementation);
    }
    
    @Override
    public <T> void bindKeyToExtensionPoint(Enum<?> enumValue, Class<T> extensionInterface, 
    		Class<? extends T> extensionImplementation) {
    	// The cast selects the Object overload; without it the call would resolve to this method
    	// again.
    	bindKeyToExtensionPoint((Object) enumValue, extensionInterface, extensionImplementation);
    }

	@Override
	public <T> void bindToExtensionPoint(Class<T> extensionInterface, T extensionImplementation) {
	    validateInterface(extensionInterface);
	    
		Multibinder<T> setBinder = Multibinder.newSetBinder(binder(), extensionInterface);
	    setBinder.addBinding().toInstance(extensionImplementation);
	}
    
    
    /**
     * Only annotations declared directly on the provider's class are examined, and the first whose
     * type carries Qualifier decides the binding. The javax provider is wrapped in a Guice
     * provider whose get delegates each call.
     */
    @Override
    public <T> void bindProvider(Class<T> serviceInterface, final Provider<T> provider) {
    	validateInterface(serviceInterface);

    	for (Annotation each : provider.getClass().getDeclaredAnnotations()) {
    		if (each.annotationType().isAnnotationPresent(Qualifier.class)) {
    			bind(serviceInterface).annotatedWith(each).toProvider(new com.google.inject.Provider<T>() {
					@Override
					public T get() {
						return provider.get();
					}
				});
    			return;
    		}
    	}
    	
    	bind(serviceInterface).toProvider(new com.google.inject.Provider<T>() {
			@Override
			public T get() {
				return provider.get();
			}
		});
    }
    
    /**
     * The unqualified key is the bare interface name.
     */
    private <T> void validateInterface(Class<T> serviceInterface) {
    	validateInterfaceWithQualifier(serviceInterface, null);
	}

    private <T> void validateInterfaceWithQualifier(Class<T> serviceInterface, Class<?> qualifier) {
		// For interface a.Svc with qualifier a.Main the key is "a.Svc:a.Main".
		String key = serviceInterface.getName() + (qualifier == null ? "" : ":" + qualifier.getName());
		
    	// The same Class object passes again, so repeat bindings from one loader are not rejected
    	// here; a different Class object under the same name means a second loader.
    	if (boundClass.containsKey(key) && (boundClass.get(key) != serviceInterface)) {
			throw new GuiceBindException(serviceInterface);
    	}
		
		boundClass.put(key, serviceInterface);
	}

	/**
	 * The qualifier choice follows the instance overload, but Guice instantiates the provider
	 * class itself.
	 */
	@Override
    public <T> void bindProvider(Class<T> serviceInterface, Class<? extends Provider<T>> provider) {
		for (Annotation each : provider.getDeclaredAnnotations()) {
			if (each.annotationType().isAnnotationPresent(Qualifier.class)) {
				bind(serviceInterface).annotatedWith(each).toProvider(provider);
				return;
    		}
		}
		
        bind(serviceInterface).toProvider(provider);
    }

    /**
     * Takes a TypeLiteral so generic interface types can be bound.
     */
    @Override
	public <T> void bindProvider(TypeLiteral<T> serviceInterface,
			Class<? extends Provider<? extends T>> provider) {
		
		for (Annotation each : provider.getDeclaredAnnotations()) {
			if (each.annotationType().isAnnotationPresent(Qualifier.class)) {
				bind(serviceInterface).annotatedWith(each).toProvider(provider);
				return;
    		}
		}
		
        bind(serviceInterface).toProvider(provider);
	}

	@Override
    public <T> void bindProviderWithQualifier(Class<T> serviceInterface, Class<? extends Provider<T>> provider,
    			Class<? extends Annotation> qualifier) {
        // The given qualifier is used as is; annotations on the provider class are not examined.
        bind(serviceInterface).annotatedWith(qualifier).toProvider(provider);
    }

    @Override
    public <T> void requestStaticBinding(Class<T> staticClass) {
        // Guice injects the class's static members when the injector is created.
        requestStaticInjection(staticClass);
    }
    
    @Override
    public <T> T injectWhenReady(T target) {
        // The target is returned unchanged; its members are injected only once the injector is
        // created.
        objectsToBeInjected.add(target);
        return target;
    }

    @Override
    public void install(Module module) {
        toInstall.add(module);
    }

    /**
     * Order matters: explicit bindings first so isBound sees them, then the if-absent defaults,
     * then injection requests, then queued modules.
     */
    protected void configure() {
        for (ServicesBinder each : binders) {
            each.bind(this);
        }
        
        for (BindIfAbsent each : bindIfAbsent) {
        	// bindClass records the key, so if two defaults are queued for one interface only the
        	// first is applied.
        	if (!isBound(each.serviceInterface, null)) {
        		bindClass(each.serviceInterface, each.serviceImplementation);
        	}
        }
        
        for (BindIfAbsentWithQualifier each : bindIfAbsentWithQualifier) {
        	// Because the key includes the qualifier, an unqualified binding of the same interface
        	// does not block this default.
        	if (!isBound(each.serviceInterface, each.qualifier)) {
        		bindClassWithQualifier(each.serviceInterface, each.serviceImplementation, each.qualifier);
        	}
        }
        
        for (Object each : objectsToBeInjected) {
            requestInjection(each);
        }

        for (Module each : toInstall) {
            // super.install bypasses the queueing override and installs directly.
            super.install(each);
        }
    }

	/**
	 * Builds the same key as validateInterfaceWithQualifier, but only checks presence, not which
	 * Class object recorded it.
	 */
	private boolean isBound(Class interfaceService, Class qualifier) {
		String key = interfaceService.getName() + (qualifier == null ? "" : ":" + qualifier.getName());

		return boundClass.containsKey(key);
	}

}
