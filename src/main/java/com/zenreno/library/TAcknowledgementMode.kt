/*
 * Lists the acknowledgement modes a session can be created with.
 */
package com.zenreno.library

enum class TAcknowledgementMode{
    amClientAcknowledge,
    amTransactional,
    amAutoAcknowledge,
    amClientIndividual
}
