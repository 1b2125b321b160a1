package com.github.lanbevio.mendingCapacity.anvil

internal fun combineMendingCapacity(
    firstCapacity: Long?,
    secondCapacity: Long?,
    defaultCapacity: Long,
    maxCapacity: Long,
): CombinedMendingCapacity {
    val boundedMaxCapacity = maxCapacity.coerceAtLeast(0L)
    val boundedFirstCapacity = (firstCapacity ?: defaultCapacity).coerceIn(0L, boundedMaxCapacity)
    val boundedSecondCapacity = (secondCapacity ?: defaultCapacity).coerceIn(0L, boundedMaxCapacity)
    // Missing capacities count as the default, both are clamped to 0..max, and the sum saturates
    // at max. Comparing against max minus first avoids overflowing the addition. With max 100: 70
    // + 50 gives 100, 30 + 20 gives 50.
    val remainingCapacity =
        if (boundedSecondCapacity >= boundedMaxCapacity - boundedFirstCapacity) {
            boundedMaxCapacity
        } else {
            boundedFirstCapacity + boundedSecondCapacity
        }

    return CombinedMendingCapacity(
        remainingCapacity = remainingCapacity,
        maxCapacity = boundedMaxCapacity,
    )
}
