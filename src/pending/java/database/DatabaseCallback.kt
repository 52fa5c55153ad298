package database

import db.support.SignupValidationRepository

/**
 * Hook that receives the database; does nothing by default.
 */
interface DatabaseCallback {
    /**
     * Implementers override this only when they need the repository.
     */
    fun onCreate(db: SignupValidationRepository) {}
}
