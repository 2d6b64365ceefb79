package app.data.repository

class MementoDeleteContinuation(val repository: MementoRepository, val language: String) {

    /**
     * Returns the memento count for the given language.
     */
    fun run(): Int =
        repository.mementoLocalDataSource.countMementosByLanguage(language)

}
