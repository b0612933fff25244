// Stands in for SafeJobIntentService (a JobIntentService that survives the platform's work-dequeue
// SecurityException; not served by a registry): here plainly androidx's JobIntentService.
package androidx.core.app;

public abstract class SafeJobIntentService extends JobIntentService {
}
