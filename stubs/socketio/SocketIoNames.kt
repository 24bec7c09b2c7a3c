// The meeting kit's socket.io client under the names socketio.SocketLookup uses: the same classes as the
// shortened jl.j_2, jl.h_2 and jl.i_2 (stubs/jl/g_2.kt), which hand on to the served socket.io Java client.
package socketio

typealias Manager = jl.j_2
typealias SocketOptions = jl.h_2
typealias Socket = jl.i_2
