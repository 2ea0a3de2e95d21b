package app.thread

/** A unit of background work for TaskDispatcher. */
abstract class BaseTask : Runnable
