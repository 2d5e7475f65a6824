package com.ur.injection;

import com.ur.lang.ClassUtils;
import com.ur.reversible.ReversibleConsumer;
import com.ur.reversible.TreeNodeInsertRemove;
import com.ur.util.logging.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Interceptor that intercepts the modification of tree structures. The interceptor is targeted towards one specific
 * tree type, but can be configured to respond on varying indicators (currently annotations).
 */
public class DefaultTreeModelChangeInterceptor<T extends DefaultMutableTreeNode> extends ChainingInterceptor {

	private final Class<T> targetType;

	private final Class<? extends Annotation> treeChangeTag;
	
	private ReversibleConsumer<T> consumer;

	/**
	 * @param targetType The type of tree node this interceptor should respond to
	 * @param treeChangeTag The specific indicator to respond to
	 * @param next An interceptor to chain
	 */
	public DefaultTreeModelChangeInterceptor(Class<T> targetType, Class<? extends Annotation> treeChangeTag, MethodInterceptor next) {
		super(next);

		this.targetType = targetType;

		this.treeChangeTag = treeChangeTag;
	}
	
	public void setConsumer(ReversibleConsumer<T> consumer) {
		this.consumer = consumer;
	}
	
	/**
	 * Decides if this method call should be processed by the interceptor. Is true if the method has the tag 
	 * <code>treeChangeTag</code>
	 * @param invocation The current method invocation
	 * @return Should this invocation be treated by this interceptor
	 */
	@Override
	protected boolean shouldProcess(MethodInvocation invocation) {
		return ClassUtils.hasAnnotation(invocation.getMethod(), treeChangeTag);
	}

	@Override
	protected Object process(MethodInvocation invocation) throws Throwable {
		Method method = invocation.getMethod();
		String methodName = method.getName();
		Object[] arguments = invocation.getArguments();

		DefaultTreeModel treeModel = null;
		T parent = null;
		T child = null;
		int index = -1;
		boolean insertion = true;
		if (invocation.getThis() instanceof DefaultTreeModel) {
			treeModel = (DefaultTreeModel) invocation.getThis();
			// Only the exact shapes insertNodeInto(child, parent, index) and
			// removeNodeFromParent(child) are recognised, and only when both nodes are of
			// targetType. Any other tagged call leaves child null: it still runs, but only an
			// error is logged.
			if (methodName.equals("insertNodeInto") && (arguments.length == 3) && targetType.isInstance(arguments[0]) && 
					targetType.isInstance(arguments[1]) && (arguments[2] instanceof Integer)) {
				// insertNodeInto
				// We can treat insertion

				child = (T) arguments[0];
				parent = (T) arguments[1];
				index = (Integer) arguments[2];
			} else if (methodName.equals("removeNodeFromParent") && (arguments.length == 1) && (targetType.isInstance(arguments[0]))) {
				// removeNodeFromParent
				// We can treat removal

				child = (T) arguments[0];
				// Parent and index must be read before proceeding. After the removal the child is
				// detached and its parent and position can no longer be read. If the parent is not
				// of targetType, parent stays null and no reversible is made.
				if (targetType.isInstance(child.getParent())) {
					parent = (T) child.getParent();
					index = parent.getIndex(child);
				}
				insertion = false;
			}

		}
		Object result = null;
		/**
		 * For insert / delete, track problems with the method arguments
		 */
		boolean success = true;
		// An exception from the real call propagates, and nothing is recorded.
		try {
			result = invocation.proceed();
		} catch (IllegalArgumentException ex) {
			success = false;
			throw ex;
		}

		
		if (success && (child != null) && (parent != null)) {
			TreeNodeInsertRemove<T> reversible = 
					makeReversible(treeModel, parent, child, index, insertion);
			// The consumer must be set before any tagged call reaches this point.
			consumer.consume(reversible);
		} else {
			Log.error("Could not construct reversible for the call " + method.getName());
		}
		
		return result;
	}

	/**
	 * Construct a reversible from the parameters. This method can be overridden if a more detailed Reversible should 
	 * be constructed.
	 */

	protected TreeNodeInsertRemove<T> makeReversible(DefaultTreeModel treeModel, T parent, T child, int index, 
			boolean insertion) {
		return new TreeNodeInsertRemove<T>(treeModel, parent, child, index, insertion);
	}
}
