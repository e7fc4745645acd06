package auth

/**
 * A screen that is told when the backend asks for a new sign-in (HomeActivity: onLoginRequired).
 */
interface LoginListener
