/*
 * Holds an integer count that can be shifted by a delta or overwritten.
 */
package app.counter

data class DeltaCounter(private var count: Int = 0) {

  fun getCount(): Int = count

  fun add(delta: Int) {
    count += delta
  }

  fun setCount(count: Int) {
    this.count = count
  }
}
