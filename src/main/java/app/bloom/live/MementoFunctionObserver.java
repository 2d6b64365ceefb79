/*
 * Adapts a Kotlin one-argument function to a LiveData Observer: each new value goes to the
 * function, and a null result throws a NullPointerException.
 */
package app.bloom.live;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MementoFunctionObserver implements Observer {

	public final Function1 function;

	public MementoFunctionObserver(Function1 function) {
		this.function = function;
	}

	@Override
	public final void onChanged(Object obj) {
		Intrinsics.checkNotNullExpressionValue(function.invoke(obj), "invoke(...)");
	}
}
