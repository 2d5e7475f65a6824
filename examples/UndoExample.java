/*
 * Wires a setter-recording interceptor into a Guice injector, then changes, undoes and redoes a
 * property on an injected bean. The undo history is set as the interceptor's consumer before the
 * injector is built. The history therefore receives each change that the interceptor records on
 * the tagged setter. The history's undo and redo are then called directly while the bean's name is
 * printed after each step.
 */
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.matcher.Matchers;
import com.ur.injection.GuiceInjection;
import com.ur.injection.ServicesBinder;
import com.ur.injection.SetterInterceptor;
import com.ur.reversible.UndoRedoServiceImpl;
import com.ur.util.URPropertyUtils;
import com.ur.util.URPropertyUtilsImpl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collections;

/**
 * Records the changes of a bean's tagged setter for undo through Guice AOP, then undoes and redoes one of them.
 */
public class UndoExample {

	/** The example's own setter tag. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface RecordedSetter {
	}

	public static class Robot {
		private String name = "unnamed";

		public String getName() {
			return name;
		}

		@RecordedSetter
		public void setName(String name) {
			this.name = name;
		}
	}

	public static void main(String[] args) {
		UndoRedoServiceImpl<Robot> history = new UndoRedoServiceImpl<Robot>();
		SetterInterceptor<Robot> recorder = new SetterInterceptor<Robot>(Robot.class, RecordedSetter.class, null);
		recorder.setConsumer(history);

		ServicesBinder services = binder -> {
			binder.bindClass(URPropertyUtils.class, URPropertyUtilsImpl.class);
			// Has the injector fill the interceptor's injected members once it is built, because
			// Guice does not inject interceptor instances on its own.
			binder.injectWhenReady(recorder);
			binder.install(new AbstractModule() {
				@Override
				protected void configure() {
					// Matches Robot and its subclasses, and only methods carrying RecordedSetter,
					// so getName runs without interception.
					bindInterceptor(Matchers.subclassesOf(Robot.class), Matchers.annotatedWith(RecordedSetter.class),
							recorder);
				}
			});
		};
		Injector injector = GuiceInjection.createInjector(Collections.singletonList(services));
		// The Robot must come from the injector, because Guice intercepts methods only on
		// instances it constructs; a Robot made with new would not be recorded.
		Robot robot = injector.getInstance(Robot.class);

		robot.setName("Alpha");
		System.out.println("set:  " + robot.getName());
		robot.setName("Beta");
		System.out.println("set:  " + robot.getName());
		history.undo();
		System.out.println("undo: " + robot.getName());
		history.redo();
		System.out.println("redo: " + robot.getName());
	}
}
