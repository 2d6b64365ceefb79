package app.data.repository

class MementoDeleteContinuation(val repository: MementoRepository, val language: String) {

    /**
     * Deletes the mementos of every other language and returns how many went.
     */
    fun run(): Int =
        repository.mementoLocalDataSource.deleteMementosOfOtherLanguages(language)

}
