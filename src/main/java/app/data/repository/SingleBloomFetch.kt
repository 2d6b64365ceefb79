package app.data.repository

class SingleBloomFetch(
        private val repository: MementoRepository,
        private val bloomId: String
) : () -> Any {
    override fun invoke(): Any {
        // The given id is looked up as a memento, not a bloom.
        return repository.mementoLocalDataSource.getMementoById(bloomId).toResult()
    }

}
