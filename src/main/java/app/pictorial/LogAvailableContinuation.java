/*
 * Coroutine body that makes an HTTP GET to a captured address through PictorialUtils and completes
 * with Unit; the coroutine machinery calls create to get a fresh instance and invokeSuspend to run
 * it.
 */
package app.pictorial;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// coroutine body of PictorialUtils.logAvailable
@DebugMetadata(c="com.braranor.locklib.PictorialUtils$logAvailable$1", f="PictorialUtils.kt", l={}, m="invokeSuspend")
public final class LogAvailableContinuation extends SuspendLambda
  implements Function2<Object, Object, Object>
{
  public final String adSource;

  public LogAvailableContinuation(String paramString, Continuation<? super LogAvailableContinuation> paramContinuation)
  {
    super(2, (Continuation) paramContinuation);
    this.adSource = paramString;
  }

  @Override
  public final Continuation<Unit> create(Object paramObject, Continuation<?> paramContinuation)
  {
    // Each launch gets its own instance carrying the same adSource, so the lambda can be started
    // more than once.
    return (Continuation<Unit>) (Continuation) new LogAvailableContinuation(this.adSource, (Continuation) paramContinuation);
  }

  @Override
  public Object invoke(Object paramObject1, Object paramObject2)
  {
    return ((LogAvailableContinuation)(Continuation)create(paramObject1, (Continuation) paramObject2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object paramObject)
  {
    // Rethrows if the resumed result is a failure, before the request is made.
    ResultKt.throwOnFailure(paramObject);
    PictorialUtils.INSTANCE.httpGet(this.adSource);
    return Unit.INSTANCE;
  }
}
