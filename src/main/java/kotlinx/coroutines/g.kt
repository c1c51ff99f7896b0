package kotlinx.coroutines

/** Short name the code uses for Job. */
typealias g = Job
