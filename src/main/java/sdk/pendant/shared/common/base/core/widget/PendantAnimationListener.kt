package sdk.pendant.shared.common.base.core.widget

/** Marks a pendant view that runs its own animations (gift, reflection). */
interface PendantAnimationListener
