// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package gatewayprotocol.v1

class NativeConfigurationOuterClass {
    class NativeConfiguration
}
