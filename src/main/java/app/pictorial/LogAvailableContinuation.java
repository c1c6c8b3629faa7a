package app.pictorial;

import async.Resumable;

import coroutines.SuspendBlock;
import coroutines.SuspendMetadata;

import functions.TwoArgFunction;

import results.ResultChecks;

import types.VoidResult;

// coroutine body of PictorialUtils.logAvailable
@SuspendMetadata(c="com.braranor.locklib.PictorialUtils$logAvailable$1", f="PictorialUtils.kt", l={}, m="invokeSuspend")
public final class LogAvailableContinuation extends SuspendBlock
  implements TwoArgFunction
{
  public final String adSource;

  public LogAvailableContinuation(String paramString, Resumable<? super LogAvailableContinuation> paramResumable)
  {
    // An arity of 2 matches the two-argument invoke.
    super(2, (Resumable) paramResumable);
    this.adSource = paramString;
  }

  @Override
  public final Resumable<VoidResult> create(Object paramObject, Resumable<?> paramResumable)
  {
    // Each invocation gets a fresh instance carrying the same adSource.
    return (Resumable<VoidResult>) (Resumable) new LogAvailableContinuation(this.adSource, (Resumable) paramResumable);
  }

  @Override
  public Object invoke(Object paramObject1, Object paramObject2)
  {
    return ((LogAvailableContinuation)create(paramObject1, (Resumable) paramObject2)).invokeSuspend(VoidResult.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object paramObject)
  {
    // A failure result is rethrown before any request is made.
    ResultChecks.throwOnFailure(paramObject);
    // There is a single GET with no suspension point, then the block completes.
    PictorialUtils.instance.httpGet(this.adSource);
    return VoidResult.INSTANCE;
  }
}
